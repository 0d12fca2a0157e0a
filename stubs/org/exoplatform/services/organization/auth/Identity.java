/*
 * Stand-in for the portal's sign-in service (not rebuilt): the signed-in user.
 */
package org.exoplatform.services.organization.auth;

public class Identity {

    private String username;

    public Identity(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
