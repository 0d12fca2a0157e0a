package org.ow2.novabpm.admin.security;

/**
 * Builds the ACL keys of actions
 */
public class ACLKeyManager {

    /**
     * @return the key "application.object.action", e.g. "bonita.process.start"
     */
    public String generateActionKey(String application, String object, String action) {
        return application + "." + object + "." + action;
    }
}
