/*
 * Stand-in for the workflow engine (not served by any registry): a deployed process, read from
 * its XPDL WorkflowProcess.
 */
package org.ow2.bonita.facade.def.majorElement;

import java.util.ArrayList;
import java.util.List;

import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;

public class ProcessDefinition {

    private ProcessDefinitionUUID uuid;

    private String name;

    private String version;

    private String description;

    private String state = "DEPLOYED";

    private int instanceCount = 0;

    private List<DataFieldDefinition> dataFields = new ArrayList<DataFieldDefinition>();

    private List<ActivityDefinition> activities = new ArrayList<ActivityDefinition>();

    // Each transition is a {from, to} pair of activity ids.
    private List<String[]> transitions = new ArrayList<String[]>();

    public ProcessDefinition(ProcessDefinitionUUID uuid, String name, String version, String description) {
        this.uuid = uuid;
        this.name = name;
        this.version = version;
        this.description = description;
    }

    public ProcessDefinitionUUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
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

    public void setState(String state) {
        this.state = state;
    }

    public int nextInstanceNumber() {
        return ++instanceCount;
    }

    public List<DataFieldDefinition> getDataFields() {
        return dataFields;
    }

    public DataFieldDefinition getDataField(String name) {
        for (DataFieldDefinition field : dataFields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public List<ActivityDefinition> getActivities() {
        return activities;
    }

    public ActivityDefinition getActivity(String id) {
        for (ActivityDefinition activity : activities) {
            if (activity.getId().equals(id)) {
                return activity;
            }
        }
        return null;
    }

    public List<String[]> getTransitions() {
        return transitions;
    }
}
