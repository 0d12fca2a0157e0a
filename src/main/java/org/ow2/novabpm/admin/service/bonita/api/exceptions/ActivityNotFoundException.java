package org.ow2.novabpm.admin.service.bonita.api.exceptions;

/**
 * No activity has the given id
 */
public class ActivityNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActivityNotFoundException(String id) {
        super("Activity not found : " + id);
    }
}
