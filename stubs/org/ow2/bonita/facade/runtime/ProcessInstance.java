/*
 * Stand-in for the workflow engine (not served by any registry): a running or finished instance
 * of a process, with its variables and activities.
 */
package org.ow2.bonita.facade.runtime;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;

public class ProcessInstance {

    private ProcessInstanceUUID uuid;

    private ProcessDefinitionUUID processUUID;

    private String startedBy;

    private Date startedDate = new Date();

    private Date endedDate;

    private String state = "STARTED";

    private Map<String, Object> variables = new LinkedHashMap<String, Object>();

    private List<ActivityInstance> activities = new ArrayList<ActivityInstance>();

    public ProcessInstance(ProcessInstanceUUID uuid, ProcessDefinitionUUID processUUID, String startedBy) {
        this.uuid = uuid;
        this.processUUID = processUUID;
        this.startedBy = startedBy;
    }

    public ProcessInstanceUUID getUUID() {
        return uuid;
    }

    public ProcessDefinitionUUID getProcessDefinitionUUID() {
        return processUUID;
    }

    public String getStartedBy() {
        return startedBy;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public Date getEndedDate() {
        return endedDate;
    }

    public String getState() {
        return state;
    }

    public void finish() {
        state = "FINISHED";
        endedDate = new Date();
    }

    public Map<String, Object> getVariables() {
        return variables;
    }

    public List<ActivityInstance> getActivities() {
        return activities;
    }
}
