/*
 * Wraps the workflow engine's query, runtime and management APIs behind string ids, and turns
 * engine objects into this package's Process, ProcessInstance, Activity and Task snapshots. Each
 * method that takes an id passes it through a find helper. The helper decodes the id with
 * ObjectSerializer, asks the engine for the object and throws the matching not-found exception
 * when the engine returns null. List methods walk every process instance on each call and look up
 * each instance's definition again. startProcess and endTask record the user currently
 * authenticated in the eXo container.
 */
package org.ow2.novabpm.admin.service.bonita.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.services.organization.auth.AuthenticationService;
import org.ow2.bonita.facade.def.dataType.EnumerationTypeDefinition;
import org.ow2.bonita.facade.def.majorElement.DataFieldDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.impl.APIAccessorImpl;
import org.ow2.bonita.facade.runtime.ActivityInstance;
import org.ow2.bonita.facade.uuid.ActivityBodyUUID;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ActivityNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessInstanceNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.TaskNotFoundException;
import org.ow2.novabpm.admin.service.commons.ObjectSerializer;

/**
 * Workflow service of the portlets, over the workflow engine. Ids are the engine UUIDs encoded by
 * ObjectSerializer. The current user is the one who starts processes and ends tasks.
 */
public class WorkflowServiceContainer {

    /**
     * One accessor per service object; every engine call below goes through it.
     */
    private APIAccessorImpl accessor = new APIAccessorImpl();

    /**
     * Resolved from the current eXo container on each call, so the name is that of whatever
     * identity is current when the call is made.
     */
    private String getUserName() {
        AuthenticationService authenticationService = ExoContainerContext.getCurrentContainer()
                .getComponentInstanceOfType(AuthenticationService.class);
        return authenticationService.getCurrentIdentity().getUsername();
    }

    /**
     * @return the engine UUID of that type the id stands for, or null when it does not decode to one
     */
    private static <T> T decode(String id, Class<T> type) {
        try {
            Object uuid = ObjectSerializer.decode(id);
            // A valid id of another kind, such as an instance id passed as a process id, decodes
            // to null here rather than failing with a ClassCastException.
            return type.isInstance(uuid) ? type.cast(uuid) : null;
        } catch (Exception e) {
            // Bad Base64, a truncated stream or an unknown class all end here as null, and the
            // find helpers pass that null on to the engine lookup.
            return null;
        }
    }

    private ProcessDefinition findProcess(String processId) throws ProcessNotFoundException {
        ProcessDefinition process = accessor.getQueryDefinitionAPI().getProcess(decode(processId, ProcessDefinitionUUID.class));
        // A null from the engine is the only not-found signal checked here; the exception carries
        // the encoded id exactly as given.
        if (process == null) {
            throw new ProcessNotFoundException(processId);
        }
        return process;
    }

    private org.ow2.bonita.facade.runtime.ProcessInstance findInstance(String instanceId)
            throws ProcessInstanceNotFoundException {
        org.ow2.bonita.facade.runtime.ProcessInstance instance = accessor.getRuntimeAPI()
                .getProcessInstance(decode(instanceId, ProcessInstanceUUID.class));
        if (instance == null) {
            throw new ProcessInstanceNotFoundException(instanceId);
        }
        return instance;
    }

    private ActivityInstance findTask(String taskId) throws TaskNotFoundException {
        ActivityInstance body = accessor.getRuntimeAPI().getActivityInstance(decode(taskId, ActivityBodyUUID.class));
        // A body that exists but is not a task also counts as not found, so suspendTask,
        // resumeTask and endTask act only on task bodies.
        if (body == null || !body.getDefinition().isTask()) {
            throw new TaskNotFoundException(taskId);
        }
        return body;
    }

    private ActivityInstance findActivity(org.ow2.bonita.facade.runtime.ProcessInstance instance, String activityId)
            throws ActivityNotFoundException {
        // A linear scan that matches the definition id, not the body UUID; when the activity ran
        // more than once in the instance, the first matching body in the list is returned.
        for (ActivityInstance body : instance.getActivities()) {
            if (body.getDefinition().getId().equals(activityId)) {
                return body;
            }
        }
        throw new ActivityNotFoundException(activityId);
    }

    private ProcessDefinition processOf(org.ow2.bonita.facade.runtime.ProcessInstance instance) {
        // One definition query per call; callers that loop over activities repeat it for each
        // body.
        return accessor.getQueryDefinitionAPI().getProcess(instance.getProcessDefinitionUUID());
    }

    public void deployProcess(byte[] xpdl) throws Exception {
        accessor.getManagementAPI().deploy(xpdl);
    }

    public List<Process> getProcesses() {
        List<Process> processes = new ArrayList<Process>();
        for (ProcessDefinition process : accessor.getQueryDefinitionAPI().getProcesses()) {
            processes.add(new Process(process));
        }
        return processes;
    }

    public Process getProcess(String processId) throws ProcessNotFoundException {
        return new Process(findProcess(processId));
    }

    public void undeployProcess(String processId) throws ProcessNotFoundException {
        accessor.getManagementAPI().undeploy(findProcess(processId).getUUID());
    }

    public void deleteProcess(String processId) throws ProcessNotFoundException {
        accessor.getManagementAPI().deleteProcess(findProcess(processId).getUUID());
    }

    /**
     * A process has a start form when it declares data fields.
     */
    public boolean hasStartTask(String processId) throws ProcessNotFoundException {
        return !findProcess(processId).getDataFields().isEmpty();
    }

    /**
     * The process's data fields with their initial values.
     */
    public Map<String, Object> getProcessVariables(String processId) throws ProcessNotFoundException {
        Map<String, Object> variables = new LinkedHashMap<String, Object>();
        for (DataFieldDefinition field : findProcess(processId).getDataFields()) {
            variables.put(field.getName(), field.getInitialValue());
        }
        return variables;
    }

    /**
     * The declared type of the process's variable. An undeclared variable is a STRING.
     */
    public VariableType getVariableType(String processId, String name) throws ProcessNotFoundException {
        DataFieldDefinition field = findProcess(processId).getDataField(name);
        // A missing field, or one with no type value, falls back to STRING.
        if (field == null || field.getDataType().getValue() == null) {
            return VariableType.STRING;
        }
        // This check comes before the String cast below, because an enumeration's type value is an
        // EnumerationTypeDefinition rather than a name.
        if (field.getDataType().getValue() instanceof EnumerationTypeDefinition) {
            return VariableType.ENUMERATION;
        }
        // The type name must match a constant exactly, e.g. "INTEGER"; any other name makes
        // valueOf throw IllegalArgumentException.
        return VariableType.valueOf((String) field.getDataType().getValue());
    }

    /**
     * Starts an instance with the given variables (null: the initial values) and returns its id.
     */
    public String startProcess(String processId, Map<String, Object> variables) throws ProcessNotFoundException {
        // The new instance's UUID is encoded so it can be passed straight back to
        // getProcessInstance or getActivities.
        return ObjectSerializer.encode(accessor.getRuntimeAPI().instantiateProcess(findProcess(processId).getUUID(),
                variables, getUserName()));
    }

    public List<ProcessInstance> getProcessInstances() {
        List<ProcessInstance> instances = new ArrayList<ProcessInstance>();
        for (org.ow2.bonita.facade.runtime.ProcessInstance instance : accessor.getRuntimeAPI().getProcessInstances()) {
            // processOf runs once per instance here, whereas the filtered overload below reuses
            // the one definition it has already found.
            instances.add(new ProcessInstance(instance, processOf(instance)));
        }
        return instances;
    }

    public List<ProcessInstance> getProcessInstances(String processId) throws ProcessNotFoundException {
        // Looked up first, so an unknown id fails with ProcessNotFoundException even when there
        // are no instances at all.
        ProcessDefinition process = findProcess(processId);
        List<ProcessInstance> instances = new ArrayList<ProcessInstance>();
        for (org.ow2.bonita.facade.runtime.ProcessInstance instance : accessor.getRuntimeAPI().getProcessInstances()) {
            // Compared by definition UUID equality, not by encoded string.
            if (instance.getProcessDefinitionUUID().equals(process.getUUID())) {
                instances.add(new ProcessInstance(instance, process));
            }
        }
        return instances;
    }

    public ProcessInstance getProcessInstance(String instanceId) throws ProcessInstanceNotFoundException {
        org.ow2.bonita.facade.runtime.ProcessInstance instance = findInstance(instanceId);
        return new ProcessInstance(instance, processOf(instance));
    }

    public void deleteProcessInstance(String instanceId) throws ProcessInstanceNotFoundException {
        accessor.getRuntimeAPI().deleteProcessInstance(findInstance(instanceId).getUUID());
    }

    public void deleteProcessInstances(String processId) throws ProcessNotFoundException {
        ProcessDefinitionUUID uuid = findProcess(processId).getUUID();
        // Walks all instances and deletes those of this definition one engine call at a time.
        for (org.ow2.bonita.facade.runtime.ProcessInstance instance : accessor.getRuntimeAPI().getProcessInstances()) {
            if (instance.getProcessDefinitionUUID().equals(uuid)) {
                accessor.getRuntimeAPI().deleteProcessInstance(instance.getUUID());
            }
        }
    }

    public Map<String, Object> getProcessInstanceVariables(String instanceId) throws ProcessInstanceNotFoundException {
        // Returns whatever map the engine instance gives; UITaskForm builds one input per entry.
        return findInstance(instanceId).getVariables();
    }

    public void setVariable(String instanceId, String name, Object value) throws ProcessInstanceNotFoundException {
        accessor.getRuntimeAPI().setProcessInstanceVariable(findInstance(instanceId).getUUID(), name, value);
    }

    public List<Activity> getActivities() {
        List<Activity> activities = new ArrayList<Activity>();
        for (org.ow2.bonita.facade.runtime.ProcessInstance instance : accessor.getRuntimeAPI().getProcessInstances()) {
            for (ActivityInstance body : instance.getActivities()) {
                // Every body of every instance is included, tasks and automatic activities alike.
                activities.add(new Activity(body, instance, processOf(instance)));
            }
        }
        return activities;
    }

    public List<Activity> getActivities(String instanceId) throws ProcessInstanceNotFoundException {
        org.ow2.bonita.facade.runtime.ProcessInstance instance = findInstance(instanceId);
        List<Activity> activities = new ArrayList<Activity>();
        for (ActivityInstance body : instance.getActivities()) {
            activities.add(new Activity(body, instance, processOf(instance)));
        }
        return activities;
    }

    public Activity getActivity(String instanceId, String activityId)
            throws ProcessInstanceNotFoundException, ActivityNotFoundException {
        org.ow2.bonita.facade.runtime.ProcessInstance instance = findInstance(instanceId);
        return new Activity(findActivity(instance, activityId), instance, processOf(instance));
    }

    public Map<String, Object> getActivityVariables(String instanceId, String activityId)
            throws ProcessInstanceNotFoundException, ActivityNotFoundException {
        return findActivity(findInstance(instanceId), activityId).getVariables();
    }

    /**
     * The tasks of the instances that wait for a user (READY or SUSPENDED), or those that are
     * FINISHED.
     */
    private List<Task> getTasks(List<org.ow2.bonita.facade.runtime.ProcessInstance> instances, boolean done) {
        List<Task> tasks = new ArrayList<Task>();
        for (org.ow2.bonita.facade.runtime.ProcessInstance instance : instances) {
            for (ActivityInstance body : instance.getActivities()) {
                // Keeps task bodies whose FINISHED test equals done. For example, with done false
                // a READY body gives false == false and is kept, while a FINISHED body gives true
                // == false and is dropped; with done false, any state other than FINISHED passes.
                // Bodies that are not tasks are skipped either way.
                if (body.getDefinition().isTask() && done == "FINISHED".equals(body.getState())) {
                    tasks.add(new Task(body, instance, processOf(instance)));
                }
            }
        }
        return tasks;
    }

    public List<Task> getTodoTaskList() {
        return getTasks(accessor.getRuntimeAPI().getProcessInstances(), false);
    }

    public List<Task> getTodoTaskList(String instanceId) throws ProcessInstanceNotFoundException {
        // Wrapping the one instance in a list reuses the same filter.
        return getTasks(Collections.singletonList(findInstance(instanceId)), false);
    }

    /**
     * The to-do tasks of one activity of one process.
     */
    public List<Task> getTodoTaskList(String processId, String activityId) {
        List<Task> tasks = new ArrayList<Task>();
        for (Task task : getTodoTaskList()) {
            // Matches on Task.getId, the activity definition id, not the task id; each call
            // rebuilds and filters the whole to-do list.
            if (task.getProcessId().equals(processId) && task.getId().equals(activityId)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<Task> getDoneTaskList() {
        return getTasks(accessor.getRuntimeAPI().getProcessInstances(), true);
    }

    public Task getTask(String taskId) throws TaskNotFoundException {
        ActivityInstance body = findTask(taskId);
        // The instance is fetched directly by the UUID the body carries, so no instance id needs
        // decoding.
        org.ow2.bonita.facade.runtime.ProcessInstance instance = accessor.getRuntimeAPI()
                .getProcessInstance(body.getProcessInstanceUUID());
        return new Task(body, instance, processOf(instance));
    }

    public void suspendTask(String taskId) throws TaskNotFoundException {
        accessor.getRuntimeAPI().suspendTask(findTask(taskId).getUUID());
    }

    public void resumeTask(String taskId) throws TaskNotFoundException {
        accessor.getRuntimeAPI().resumeTask(findTask(taskId).getUUID());
    }

    /**
     * Ends the task with the variables (null: no values).
     */
    public void endTask(String taskId, Map<String, Object> variables) throws TaskNotFoundException {
        // Runs the task as the current user; UITaskForm passes the form's values as the variables.
        accessor.getRuntimeAPI().executeTask(findTask(taskId).getUUID(), variables, getUserName());
    }
}
