/*
 * Stand-in for the portal's sign-in service (not rebuilt): the signed-in user is the one given
 * to the start.
 */
package org.exoplatform.services.organization.auth;

public class AuthenticationService {

    private Identity identity;

    public AuthenticationService(String userName) {
        identity = new Identity(userName);
    }

    public Identity getCurrentIdentity() {
        return identity;
    }
}
