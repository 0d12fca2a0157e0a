/*
 * Snapshot of one engine process instance, together with the name and encoded id of its
 * definition, read once at construction. The caller passes the definition in:
 * WorkflowServiceContainer either looks it up from the instance's definition UUID or reuses one it
 * has already found.
 */
package org.ow2.novabpm.admin.service.bonita.api;

import java.util.Date;

import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.novabpm.admin.service.commons.ObjectSerializer;

/**
 * An instance of a process
 */
public class ProcessInstance {

    private String processInstanceId;

    private String processInstanceName;

    private String processId;

    private String processName;

    private String startedBy;

    private Date startDate;

    private Date endDate;

    private String state;

    public ProcessInstance(org.ow2.bonita.facade.runtime.ProcessInstance instance, ProcessDefinition process) {
        // Encoded id used for lookups such as getProcessInstance or deleteProcessInstance; the
        // name below holds the same UUID as plain text.
        processInstanceId = ObjectSerializer.encode(instance.getUUID());
        processInstanceName = instance.getUUID().toString();
        processId = ObjectSerializer.encode(process.getUUID());
        processName = process.getName();
        startedBy = instance.getStartedBy();
        startDate = instance.getStartedDate();
        endDate = instance.getEndedDate();
        state = instance.getState();
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getProcessInstanceName() {
        return processInstanceName;
    }

    public String getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public String getStartedBy() {
        return startedBy;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getState() {
        return state;
    }
}
