/*
 * Stand-in for the workflow engine (not served by any registry): an activity reached by an
 * instance. A task is READY until it is ended, or SUSPENDED; then it is FINISHED.
 */
package org.ow2.bonita.facade.runtime;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ow2.bonita.facade.def.majorElement.ActivityDefinition;
import org.ow2.bonita.facade.uuid.ActivityBodyUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;

public class ActivityInstance {

    private ActivityBodyUUID uuid;

    private ProcessInstanceUUID instanceUUID;

    private ActivityDefinition definition;

    private String state = "READY";

    private Date startedDate = new Date();

    private Date endedDate;

    private Date dueDate;

    private String endedBy;

    private Map<String, Object> variables = new LinkedHashMap<String, Object>();

    public ActivityInstance(ProcessInstanceUUID instanceUUID, ActivityDefinition definition) {
        this.uuid = new ActivityBodyUUID(instanceUUID + "$" + definition.getId());
        this.instanceUUID = instanceUUID;
        this.definition = definition;
        if (definition.getLimit() != null) {
            dueDate = new Date(startedDate.getTime() + Long.parseLong(definition.getLimit().trim()) * 24 * 3600 * 1000);
        }
    }

    public ActivityBodyUUID getUUID() {
        return uuid;
    }

    public ProcessInstanceUUID getProcessInstanceUUID() {
        return instanceUUID;
    }

    public ActivityDefinition getDefinition() {
        return definition;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public Date getEndedDate() {
        return endedDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public String getEndedBy() {
        return endedBy;
    }

    public void finish(String userId) {
        state = "FINISHED";
        endedBy = userId;
        endedDate = new Date();
    }

    public Map<String, Object> getVariables() {
        return variables;
    }
}
