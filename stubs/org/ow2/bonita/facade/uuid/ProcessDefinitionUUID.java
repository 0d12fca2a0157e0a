/*
 * Stand-in for the workflow engine (not served by any registry): the identifier of
 * a deployed process, "processId$version".
 */
package org.ow2.bonita.facade.uuid;

public class ProcessDefinitionUUID extends AbstractUUID {

    private static final long serialVersionUID = 1L;

    public ProcessDefinitionUUID(String value) {
        super(value);
    }
}
