/*
 * Stand-in for the workflow engine (not served by any registry): starts instances and moves
 * their activities along the transitions; reads them. An unknown uuid gives null.
 */
package org.ow2.bonita.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ow2.bonita.facade.def.majorElement.ActivityDefinition;
import org.ow2.bonita.facade.def.majorElement.DataFieldDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.impl.Repository;
import org.ow2.bonita.facade.runtime.ActivityInstance;
import org.ow2.bonita.facade.runtime.ProcessInstance;
import org.ow2.bonita.facade.uuid.ActivityBodyUUID;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;

public class RuntimeAPI {

    /**
     * Starts an instance with the initial values, then the given ones, and starts the activities
     * that no transition leads to.
     */
    public ProcessInstanceUUID instantiateProcess(ProcessDefinitionUUID uuid, Map<String, Object> variables, String userId) {
        ProcessDefinition process = Repository.processes.get(uuid);
        if (!"DEPLOYED".equals(process.getState())) {
            throw new IllegalStateException("Process " + process.getName() + " is not deployed");
        }
        ProcessInstance instance = new ProcessInstance(new ProcessInstanceUUID(uuid + "$" + process.nextInstanceNumber()),
                uuid, userId);
        for (DataFieldDefinition field : process.getDataFields()) {
            instance.getVariables().put(field.getName(), field.getInitialValue());
        }
        if (variables != null) {
            instance.getVariables().putAll(variables);
        }
        Repository.instances.put(instance.getUUID(), instance);
        for (ActivityDefinition activity : process.getActivities()) {
            boolean reached = false;
            for (String[] transition : process.getTransitions()) {
                reached = reached || transition[1].equals(activity.getId());
            }
            if (!reached) {
                start(instance, activity, userId);
            }
        }
        checkFinished(instance);
        return instance.getUUID();
    }

    private void start(ProcessInstance instance, ActivityDefinition activity, String userId) {
        ActivityInstance body = new ActivityInstance(instance.getUUID(), activity);
        instance.getActivities().add(body);
        if (!activity.isTask()) {
            finish(instance, body, null, userId);
        }
    }

    private void finish(ProcessInstance instance, ActivityInstance body, Map<String, Object> values, String userId) {
        body.finish(userId);
        if (values != null) {
            instance.getVariables().putAll(values);
            body.getVariables().putAll(values);
        }
        ProcessDefinition process = Repository.processes.get(instance.getProcessDefinitionUUID());
        for (String[] transition : process.getTransitions()) {
            if (transition[0].equals(body.getDefinition().getId())) {
                start(instance, process.getActivity(transition[1]), userId);
            }
        }
    }

    private void checkFinished(ProcessInstance instance) {
        for (ActivityInstance body : instance.getActivities()) {
            if (!"FINISHED".equals(body.getState())) {
                return;
            }
        }
        instance.finish();
    }

    /**
     * Ends a READY task with the values, set on the instance and kept as the task's variables.
     */
    public void executeTask(ActivityBodyUUID uuid, Map<String, Object> values, String userId) {
        ActivityInstance body = getActivityInstance(uuid);
        checkState(body, "READY");
        ProcessInstance instance = getProcessInstance(body.getProcessInstanceUUID());
        finish(instance, body, values, userId);
        checkFinished(instance);
    }

    public void suspendTask(ActivityBodyUUID uuid) {
        ActivityInstance body = getActivityInstance(uuid);
        checkState(body, "READY");
        body.setState("SUSPENDED");
    }

    public void resumeTask(ActivityBodyUUID uuid) {
        ActivityInstance body = getActivityInstance(uuid);
        checkState(body, "SUSPENDED");
        body.setState("READY");
    }

    private void checkState(ActivityInstance body, String state) {
        if (!state.equals(body.getState())) {
            throw new IllegalStateException("Task " + body.getUUID() + " is " + body.getState() + ", not " + state);
        }
    }

    public void setProcessInstanceVariable(ProcessInstanceUUID uuid, String name, Object value) {
        getProcessInstance(uuid).getVariables().put(name, value);
    }

    public void deleteProcessInstance(ProcessInstanceUUID uuid) {
        Repository.instances.remove(uuid);
    }

    public List<ProcessInstance> getProcessInstances() {
        return new ArrayList<ProcessInstance>(Repository.instances.values());
    }

    public ProcessInstance getProcessInstance(ProcessInstanceUUID uuid) {
        return Repository.instances.get(uuid);
    }

    public ActivityInstance getActivityInstance(ActivityBodyUUID uuid) {
        for (ProcessInstance instance : Repository.instances.values()) {
            for (ActivityInstance body : instance.getActivities()) {
                if (body.getUUID().equals(uuid)) {
                    return body;
                }
            }
        }
        return null;
    }
}
