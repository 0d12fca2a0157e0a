package org.ow2.novabpm.admin.service.bonita.api.exceptions;

/**
 * No task has the given id
 */
public class TaskNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public TaskNotFoundException(String id) {
        super("Task not found : " + id);
    }
}
