/*
 * Loads conf/nova-acl.properties from the classpath once, in the constructor, and wraps it in a
 * NovaACL. Callers build an action key with the ACLKeyManager and check a user name against that
 * ACL.
 */
package org.ow2.novabpm.admin.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Security service of the portlets: the ACL read from conf/nova-acl.properties
 */
public class SecurityService {

    private NovaACL userACL;

    private ACLKeyManager keyManager = new ACLKeyManager();

    public SecurityService() throws IOException {
        Properties keys = new Properties();
        InputStream in = SecurityService.class.getClassLoader().getResourceAsStream("conf/nova-acl.properties");
        keys.load(in);
        in.close();
        userACL = new NovaACL(keys);
    }

    public NovaACL getUserACL() {
        return userACL;
    }

    public ACLKeyManager getACLKeyManager() {
        return keyManager;
    }
}
