/*
 * Drives the management portlet as admin through PortletTestCase's helpers. These cover deploying
 * by upload, the process, instance and activity lists, and the tabs opened by their links. They
 * also cover editing variables, performing, suspending and resuming tasks, closing tabs, and the
 * messages shown when listeners fail. Assertions read the page's links in order, the selected tab
 * path, the messages and the service's state.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BonitaManagementPortletTest extends PortletTestCase {

    @BeforeEach
    void openPortlet() throws Exception {
        open("BonitaManagementPortlet", "admin");
    }

    private void upload(byte[] file) throws Exception {
        Map<String, byte[]> uploads = new HashMap<String, byte[]>();
        // A null file puts nothing in the uploads map, so the form is submitted with no file at
        // all.
        if (file != null) {
            uploads.put("ProcessFile", file);
        }
        submit("UIUploadProcess", uploads);
    }

    /**
     * Leaves an open tab for the instance leave$1.0$1, with its Overview selected.
     */
    private void openInstanceTab() throws Exception {
        deploy("leave.xpdl");
        start(0);
        click("Instances");
        click("leave$1.0$1");
    }

    @Test
    void openShowsNavigationTabsAndDeployForm() {
        assertEquals(Arrays.asList("Processes", "Instances", "Activities"), links());
        // The Processes tab is selected on open.
        assertEquals(Arrays.asList("Processes"), selected());
        assertTrue(page.contains("class=\"Tabulation\"") && page.contains("class=\"UIUploadProcess\""));
    }

    @Test
    void deployListsTheProcess() throws Exception {
        upload(PortletTestCase.class.getResourceAsStream("/leave.xpdl").readAllBytes());
        assertTrue(links().contains("Leave request"));
        assertTrue(messages().isEmpty());
    }

    @Test
    void deployRefusesNoFileNoProcessAndSameVersion() throws Exception {
        deploy("leave.xpdl");
        upload(null);
        assertEquals(Arrays.asList("No process file selected"), messages());
        // A well-formed file with no WorkflowProcess is refused with its own message.
        upload("<Package/>".getBytes());
        assertEquals(Arrays.asList("The file holds no XPDL WorkflowProcess"), messages());
        upload(PortletTestCase.class.getResourceAsStream("/leave.xpdl").readAllBytes());
        // Uploading the same name and version again is refused.
        assertEquals(Arrays.asList("Process Leave request version 1.0 is already deployed"), messages());
        // None of the three refused uploads deployed anything.
        assertEquals(1, service.getProcesses().size());
    }

    @Test
    void processesListShowsColumnsAndActions() throws Exception {
        deploy("leave.xpdl");
        click("Processes");
        assertTrue(page.contains(">1.0<") && page.contains(">Ask for days off<") && page.contains(">DEPLOYED<"));
        assertTrue(links().containsAll(Arrays.asList("StartProcess", "DeleteInstances", "UndeployProcess", "DeleteProcess")));
    }

    @Test
    void viewProcessOpensTabWithOverviewAndInstances() throws Exception {
        deploy("leave.xpdl");
        start(0);
        click("Processes");
        click("Leave request");
        assertEquals(Arrays.asList("Leave request", "Overview"), selected());
        // Clicks the Instances link inside the process tab, not the one in the navigation tabs, as
        // the selected path shows.
        click("Instances", 1);
        assertEquals(Arrays.asList("Leave request", "Instances"), selected());
        assertTrue(links().contains("leave$1.0$1"));
        // Inside a process tab, the instance grid has no ProcessName column.
        assertFalse(page.contains("<th>ProcessName</th>"));
    }

    @Test
    void startProcessOpensStartFormOrFirstTaskForm() throws Exception {
        deploy("leave.xpdl");
        deploy("approval.xpdl");
        click("Processes");
        click("StartProcess");
        assertEquals(Arrays.asList("Start Leave request Form"), selected());
        submit("UITaskForm", null, "employee", "alice");
        // Submitting the start form returns to the Processes tab.
        assertEquals(Arrays.asList("Processes"), selected());
        String instanceId = service.getProcessInstances().get(0).getProcessInstanceId();
        // The value typed in the start form is stored as an instance variable.
        assertEquals("alice", service.getProcessInstanceVariables(instanceId).get("employee"));
        click("StartProcess", 1);
        assertEquals(Arrays.asList("approval$1.0$1$approve Form"), selected());
    }

    @Test
    void undeployProcessClosesItsTabsAndRemovesStart() throws Exception {
        deploy("leave.xpdl");
        click("Processes");
        click("Leave request");
        click("UndeployProcess");
        // Undeploying closes the process's tab and selects Processes.
        assertEquals(Arrays.asList("Processes"), selected());
        assertTrue(page.contains(">UNDEPLOYED<"));
        // Once undeployed, only DeleteProcess is left as an action; StartProcess, DeleteInstances
        // and UndeployProcess are gone.
        assertEquals(Arrays.asList("Processes", "Instances", "Activities", "Leave request", "DeleteProcess"), links());
    }

    @Test
    void deleteProcessRemovesItsInstancesAndTabs() throws Exception {
        openInstanceTab();
        click("Processes");
        click("Leave request");
        click("DeleteProcess");
        // Deleting the process also deletes its instances.
        assertTrue(service.getProcesses().isEmpty() && service.getProcessInstances().isEmpty());
        // Its tab is closed as well.
        assertFalse(links().contains("Leave request"));
    }

    @Test
    void deleteInstancesDeletesThemAndClosesTheirTabs() throws Exception {
        openInstanceTab();
        start(0);
        click("Processes");
        // DeleteInstances removes both started instances and closes the instance tab left open by
        // openInstanceTab.
        click("DeleteInstances");
        assertTrue(service.getProcessInstances().isEmpty());
        assertFalse(links().contains("leave$1.0$1"));
    }

    @Test
    void instancesListShowsEachInstance() throws Exception {
        deploy("leave.xpdl");
        start(0);
        click("Instances");
        assertTrue(links().containsAll(Arrays.asList("leave$1.0$1", "Leave request", "DeleteInstance")));
        // The EndDate column is shown even for an instance that has not ended.
        assertTrue(page.contains(">admin<") && page.contains(">STARTED<") && page.contains("<th>EndDate</th>"));
    }

    @Test
    void viewInstanceOpensTabWithOverviewVariablesAndActivities() throws Exception {
        openInstanceTab();
        assertEquals(Arrays.asList("leave$1.0$1", "Overview"), selected());
        click("Activities", 1);
        assertEquals(Arrays.asList("leave$1.0$1", "Activities"), selected());
        assertTrue(links().containsAll(Arrays.asList("Submit", "Review")));
        // Inside an instance tab, the activity grid has no ProcessInstanceName column.
        assertFalse(page.contains("<th>ProcessInstanceName</th>"));
    }

    @Test
    void deleteInstanceClosesItsTab() throws Exception {
        openInstanceTab();
        click("DeleteInstance");
        assertTrue(service.getProcessInstances().isEmpty());
        // After deleting the instance from its own tab, the Instances tab is selected.
        assertEquals(Arrays.asList("Instances"), selected());
        assertFalse(links().contains("leave$1.0$1"));
    }

    @Test
    void activitiesOfferActionsByTypeAndState() throws Exception {
        deploy("leave.xpdl");
        start(0);
        click("Activities");
        // Submit is automatic and finished: only Review, a ready task, has buttons
        assertEquals(Arrays.asList("Processes", "Instances", "Activities", "Submit", "leave$1.0$1", "Review",
                "leave$1.0$1", "Perform", "Suspend"), links());
    }

    @Test
    void viewActivityShowsItsOwnVariablesReadOnly() throws Exception {
        deploy("leave.xpdl");
        start(0);
        click("Activities");
        click("Review");
        assertEquals(Arrays.asList("leave$1.0$1 Review", "Overview"), selected());
        // Ends the Review task with days set to 9, so the activity has a variable of its own to
        // show.
        service.endTask(service.getTodoTaskList().get(0).getTaskId(), java.util.Collections.<String, Object> singletonMap("days", "9"));
        click("Variables");
        assertTrue(page.contains("<th>days</th>") && page.contains("<td>9</td>"));
        // The activity's variables have no edit links, and the instance variable employee is not
        // among them.
        assertFalse(page.contains("EditProperty") || page.contains("employee"));
    }

    @Test
    void editVariableUsesInputOfDeclaredTypeAndSaves() throws Exception {
        openInstanceTab();
        click("Variables");
        click("paid");
        // The input follows the variable's declared type: a checkbox for paid, text in the date
        // pattern for from, and a select of the enumerated values for kind.
        assertTrue(page.contains("<input type=\"checkbox\" name=\"paid\" value=\"true\" checked=\"checked\"/>"));
        click("from");
        assertTrue(page.contains("<input type=\"text\" name=\"from\" value=\"12/24/2026 09:00:00\"/>"));
        click("kind");
        assertTrue(page.contains("<select name=\"kind\"><option value=\"holiday\" selected=\"selected\">holiday</option>"
                + "<option value=\"sick\">sick</option></select>"));
        click("days");
        submit("UIPropertyForm", null, "days", "8");
        // Saving shows the new value in the grid and closes the property form.
        assertTrue(page.contains("<td>8</td>"));
        assertFalse(page.contains("UIPropertyForm"));
    }

    @Test
    void propertyFormSavesUncheckedBoxAsFalseAndDateInItsPattern() throws Exception {
        openInstanceTab();
        click("Variables");
        click("paid");
        // Submitting with the box unchecked sends no paid value, and the variable is saved as the
        // string "false".
        submit("UIPropertyForm", null);
        click("from");
        submit("UIPropertyForm", null, "from", "01/02/2027 10:30:00");
        Map<String, Object> variables = service.getProcessInstanceVariables(service.getProcessInstances().get(0).getProcessInstanceId());
        assertEquals("false", variables.get("paid"));
        // The date is stored as typed, in the same pattern the form shows.
        assertEquals("01/02/2027 10:30:00", variables.get("from"));
    }

    @Test
    void instanceWithoutVariablesShowsNoColumns() throws Exception {
        deploy("approval.xpdl");
        start(0);
        click("Instances");
        click("approval$1.0$1");
        click("Variables");
        // approval has no variables, so the grid has no header row and no data rows.
        assertTrue(page.contains("<table class=\"UINovaGrid\">\n\n</table>"));
    }

    @Test
    void performSuspendAndResumeATask() throws Exception {
        deploy("leave.xpdl");
        start(0);
        click("Activities");
        click("Suspend");
        // A suspended task shows Resume in place of Perform.
        assertTrue(page.contains(">SUSPENDED<") && links().contains("Resume") && !links().contains("Perform"));
        click("Resume");
        click("Perform");
        assertEquals(Arrays.asList("leave$1.0$1$review Form"), selected());
        // The task form is filled with the current value of employee.
        assertTrue(page.contains("name=\"employee\" value=\"bob\""));
        submit("UITaskForm", null, "employee", "zoe");
        assertEquals("zoe", service.getProcessInstanceVariables(service.getProcessInstances().get(0).getProcessInstanceId()).get("employee"));
        // Performing Review is the last step of leave, so the instance is FINISHED.
        assertEquals("FINISHED", service.getProcessInstances().get(0).getState());
    }

    @Test
    void performOfAnUnknownTaskOpensNoForm() throws Exception {
        deploy("leave.xpdl");
        String instanceId = start(0);
        // Takes a task id and then deletes its instance, so Perform gets an id that no longer
        // exists.
        String taskId = service.getTodoTaskList(instanceId).get(0).getTaskId();
        service.deleteProcessInstance(instanceId);
        click("Activities");
        fire("Activities", "Perform", taskId);
        // No error message, and no closable tab ("[x]") is opened.
        assertTrue(messages().isEmpty() && !links().contains("[x]"));
    }

    @Test
    void tabsSwitchAndClose() throws Exception {
        deploy("leave.xpdl");
        deploy("approval.xpdl");
        click("Processes");
        click("Approval");
        click("Processes");
        click("Leave request");
        click("Approval");
        // Tabs opened in order: Approval, then Leave request. Approval is shown.
        assertEquals(Arrays.asList("Approval", "Overview"), selected());
        // closing a tab not shown keeps the one shown
        click("[x]", 1);
        assertEquals(Arrays.asList("Approval", "Overview"), selected());
        // closing the tab shown shows the first view
        click("[x]");
        // Closing the shown tab makes closeView show the first view of the first non-empty
        // container, here Processes.
        assertEquals(Arrays.asList("Processes"), selected());
        click("Leave request");
        click("Processes");
        // Close all goes through CloseAllViewActionListener, closing every tab.
        click("Close all");
        assertFalse(links().contains("[x]"));
    }

    @Test
    void listenerFailuresShowTheirMessage() throws Exception {
        fire("Processes", "UndeployProcess", "bogus");
        // The message is that of the ProcessNotFoundException.
        assertEquals(Arrays.asList("Process not found : bogus"), messages());
        click("Activities");
        fire("Activities", "Perform", "");
        // An empty id fails with an EOFException that has no message, giving the same fallback
        // text that UINovaView.processRender builds.
        assertEquals(Arrays.asList("Unknown error of type : EOFException"), messages());
    }
}
