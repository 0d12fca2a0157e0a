/*
 * Extends Activity with the task fields of the same engine body. The task id is the encoded body
 * UUID inherited from Activity, which WorkflowServiceContainer.findTask decodes, while displayId
 * is that UUID as plain text.
 */
package org.ow2.novabpm.admin.service.bonita.api;

import java.util.Date;

import org.ow2.bonita.facade.runtime.ActivityInstance;

/**
 * A task: an activity that waits for a user. Its id is the activity's BodyId.
 */
public class Task extends Activity {

    private String displayId;

    private Date dueDate;

    private String actorId;

    private String description;

    public Task(ActivityInstance body, org.ow2.bonita.facade.runtime.ProcessInstance instance,
            org.ow2.bonita.facade.def.majorElement.ProcessDefinition process) {
        super(body, instance, process);
        displayId = body.getUUID().toString();
        dueDate = body.getDueDate();
        // The actor is the user the engine records as having ended the body.
        actorId = body.getEndedBy();
        description = body.getDefinition().getDescription();
    }

    public String getTaskId() {
        return getBodyId();
    }

    public String getTaskName() {
        return getName();
    }

    public String getDisplayId() {
        return displayId;
    }

    public Date getCreateDate() {
        return getStartDate();
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getActorId() {
        return actorId;
    }

    public String getDescription() {
        return description;
    }
}
