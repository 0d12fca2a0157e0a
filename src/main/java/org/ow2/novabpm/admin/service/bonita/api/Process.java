/*
 * Snapshot of a deployed process definition for display. Its UUID is encoded as processId by
 * ObjectSerializer, and its name, version, description and state are read once at construction.
 */
package org.ow2.novabpm.admin.service.bonita.api;

import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.novabpm.admin.service.commons.ObjectSerializer;

/**
 * A deployed process
 */
public class Process {

    private String processId;

    private String processName;

    private String version;

    private String description;

    private String state;

    public Process(ProcessDefinition definition) {
        // WorkflowServiceContainer.findProcess decodes this encoded string back into a
        // ProcessDefinitionUUID.
        processId = ObjectSerializer.encode(definition.getUUID());
        processName = definition.getName();
        version = definition.getVersion();
        description = definition.getDescription();
        state = definition.getState();
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getState() {
        return state;
    }
}
