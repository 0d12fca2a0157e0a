package org.ow2.novabpm.admin.service.bonita.api.exceptions;

/**
 * No process has the given id
 */
public class ProcessNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessNotFoundException(String id) {
        super("Process not found : " + id);
    }
}
