/*
 * Copies the fields of one engine activity instance, its process instance and its process
 * definition into plain values for the views, all read once at construction. Engine UUIDs become
 * string ids through ObjectSerializer.encode, so they can be handed back to
 * WorkflowServiceContainer lookups.
 */
package org.ow2.novabpm.admin.service.bonita.api;

import java.util.Date;

import org.ow2.bonita.facade.runtime.ActivityInstance;
import org.ow2.novabpm.admin.service.commons.ObjectSerializer;

/**
 * An activity reached by a process instance
 */
public class Activity {

    private String id;

    private String bodyId;

    private String name;

    private String type;

    private String processInstanceId;

    private String processInstanceName;

    private String processId;

    private String processName;

    private String startedBy;

    private Date startDate;

    private Date endDate;

    private String state;

    public Activity(ActivityInstance body, org.ow2.bonita.facade.runtime.ProcessInstance instance,
            org.ow2.bonita.facade.def.majorElement.ProcessDefinition process) {
        // The definition id is shared by every run of this activity in every instance;
        // WorkflowServiceContainer.findActivity and the to-do filters match on it.
        id = body.getDefinition().getId();
        // Id of this particular run; Task exposes it as the task id, which findTask decodes back
        // into an ActivityBodyUUID.
        bodyId = ObjectSerializer.encode(body.getUUID());
        name = body.getDefinition().getName();
        // Only two kinds exist here: any body whose definition is not a task counts as AUTOMATIC.
        type = body.getDefinition().isTask() ? "TASK" : "AUTOMATIC";
        processInstanceId = ObjectSerializer.encode(instance.getUUID());
        // The raw UUID text, kept for display, unlike the encoded processInstanceId.
        processInstanceName = instance.getUUID().toString();
        processId = ObjectSerializer.encode(process.getUUID());
        processName = process.getName();
        startedBy = instance.getStartedBy();
        startDate = body.getStartedDate();
        endDate = body.getEndedDate();
        state = body.getState();
    }

    public String getId() {
        return id;
    }

    public String getBodyId() {
        return bodyId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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
