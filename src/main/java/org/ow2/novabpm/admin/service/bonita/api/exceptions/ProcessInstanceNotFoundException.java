package org.ow2.novabpm.admin.service.bonita.api.exceptions;

/**
 * No process instance has the given id
 */
public class ProcessInstanceNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProcessInstanceNotFoundException(String id) {
        super("Process instance not found : " + id);
    }
}
