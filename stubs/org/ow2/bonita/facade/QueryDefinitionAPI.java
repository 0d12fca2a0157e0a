/*
 * Stand-in for the workflow engine (not served by any registry): reads the deployed processes.
 * An unknown uuid gives null.
 */
package org.ow2.bonita.facade;

import java.util.ArrayList;
import java.util.List;

import org.ow2.bonita.facade.def.majorElement.DataFieldDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.impl.Repository;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;

public class QueryDefinitionAPI {

    public List<ProcessDefinition> getProcesses() {
        return new ArrayList<ProcessDefinition>(Repository.processes.values());
    }

    public ProcessDefinition getProcess(ProcessDefinitionUUID uuid) {
        return Repository.processes.get(uuid);
    }

    public DataFieldDefinition getProcessDataField(ProcessDefinitionUUID uuid, String name) {
        ProcessDefinition process = getProcess(uuid);
        return process == null ? null : process.getDataField(name);
    }
}
