package org.ow2.novabpm.admin.security;

import java.util.Arrays;
import java.util.Properties;

/**
 * Access control list: each action key lists the users, separated by commas, allowed to do it
 */
public class NovaACL {

    private Properties keys;

    public NovaACL(Properties keys) {
        this.keys = keys;
    }

    public boolean hasPermission(String userName, String key) {
        String users = keys.getProperty(key);
        return users != null && Arrays.asList(users.trim().split("\\s*,\\s*")).contains(userName);
    }
}
