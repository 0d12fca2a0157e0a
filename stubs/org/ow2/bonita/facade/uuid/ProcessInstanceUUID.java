/*
 * Stand-in for the workflow engine (not served by any registry): the identifier of
 * a process instance, "processId$version$number".
 */
package org.ow2.bonita.facade.uuid;

public class ProcessInstanceUUID extends AbstractUUID {

    private static final long serialVersionUID = 1L;

    public ProcessInstanceUUID(String value) {
        super(value);
    }
}
