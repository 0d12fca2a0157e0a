/*
 * Drives the user tool portlet as admin, with approval and leave deployed in that order. The tests
 * cover the to-do and done task lists and the classical and advanced modes. They also cover
 * starting processes, and performing, suspending, resuming and ending tasks. As the asserted links
 * show, start(0) leads to approval's approve task and start(1) to leave's review task.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BonitaUserToolPortletTest extends PortletTestCase {

    @BeforeEach
    void deployAndOpen() throws Exception {
        deploy("approval.xpdl");
        deploy("leave.xpdl");
        open("BonitaUserToolPortlet", "admin");
    }

    @Test
    void openShowsTodoTasksAndDeployedProcessesToStart() throws Exception {
        service.undeployProcess(service.getProcesses().get(1).getProcessId());
        start(0);
        click("TodoActivities");
        // The to-do list opens in classical mode.
        assertEquals(Arrays.asList("TodoActivities", "ClassicalMode"), selected());
        assertEquals(Arrays.asList("TodoActivities", "DoneActivities", "ClassicalMode", "AdvancedMode", "Approve",
                "Perform", "Suspend", "approval$1.0$1$approve", "StartProcess"), links());
        assertTrue(page.contains(">Approval<") && !page.contains(">Leave request<"));
    }

    @Test
    void startProcessOpensStartFormOrFirstTaskForm() throws Exception {
        click("StartProcess", 1);
        assertEquals(Arrays.asList("Start Leave request Form"), selected());
        click("TodoActivities");
        click("StartProcess");
        assertEquals(Arrays.asList("approval$1.0$1$approve Form"), selected());
    }

    @Test
    void performedTaskLeavesTodoForDone() throws Exception {
        start(1);
        click("TodoActivities");
        click("Perform");
        assertTrue(page.contains("name=\"employee\" value=\"bob\""));
        submit("UITaskForm", null, "employee", "eve");
        // After the form is submitted, the to-do list in classical mode is shown again.
        assertEquals(Arrays.asList("TodoActivities", "ClassicalMode"), selected());
        assertFalse(links().contains("Review"));
        click("DoneActivities");
        // The performed task has moved from the to-do list to the done list.
        assertTrue(links().contains("Review"));
    }

    @Test
    void suspendAndResumeATask() throws Exception {
        start(0);
        click("TodoActivities");
        click("Suspend");
        assertTrue(links().contains("Resume") && !links().contains("Perform"));
        click("Resume");
        assertTrue(links().containsAll(Arrays.asList("Perform", "Suspend")));
    }

    @Test
    void viewTaskShowsDescriptionThenDoneHeadersOnceEnded() throws Exception {
        start(1);
        click("TodoActivities");
        click("Review");
        assertEquals(Arrays.asList("leave$1.0$1$review", "Overview"), selected());
        // While the task is to do, the overview shows DueDate and Description.
        assertTrue(page.contains("<th>DueDate</th><th>Description</th>") && page.contains(">Accept or refuse the request<"));
        service.endTask(service.getTodoTaskList().get(0).getTaskId(), null);
        click("Overview");
        // Once the task has ended, ActorId and EndDate are shown before Description.
        assertTrue(page.contains("<th>ActorId</th><th>EndDate</th><th>Description</th></tr>"));
    }

    @Test
    void advancedModeListsTheTasksOfTheChosenActivity() throws Exception {
        start(0);
        start(1);
        click("TodoActivities");
        click("AdvancedMode");
        assertEquals(Arrays.asList("TodoActivities", "AdvancedMode"), selected());
        click("Review");
        // Advanced mode lists only the tasks of the chosen activity: the leave instance and not
        // the approval one.
        assertTrue(page.contains(">leave$1.0$1<") && !page.contains(">approval$1.0$1<"));
        assertTrue(links().contains("StartProcess"));
    }

    @Test
    void doneActivitiesShowActorAndEndDateWithoutActions() throws Exception {
        service.endTask(service.getTodoTaskList(start(0)).get(0).getTaskId(), null);
        click("DoneActivities");
        // Done tasks show the actor and end date, with no action column.
        assertTrue(page.contains("<tr><th>TaskName</th><th>ProcessInstanceName</th><th>ActorId</th><th>EndDate</th></tr>"));
        assertTrue(page.contains(">admin<"));
        assertFalse(links().contains("Perform") || links().contains("approval$1.0$1$approve"));
    }

    @Test
    void cancelEndsTheTaskWithNoValues() throws Exception {
        start(0);
        click("TodoActivities");
        // Clicking the task's id link ends approve with no values. approve is then FINISHED and
        // Archive is the next task to do.
        click("approval$1.0$1$approve");
        assertEquals(Arrays.asList("Archive"), Arrays.asList(service.getTodoTaskList().get(0).getTaskName()));
        assertEquals("FINISHED", service.getActivity(service.getProcessInstances().get(0).getProcessInstanceId(), "approve").getState());
    }
}
