/*
 * Checks what a user without admin rights, john, is offered, and how service lookups fail on
 * unknown ids. It also checks lookups on ids of the wrong kind. It uses the deploy, start, open,
 * click and links helpers, and the service, from PortletTestCase.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ActivityNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessInstanceNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.TaskNotFoundException;

class AccessAndServiceTest extends PortletTestCase {

    @Test
    void userWithoutKeysGetsNoButtonForThem() throws Exception {
        deploy("leave.xpdl");
        start(0);
        open("BonitaManagementPortlet", "john");
        // Compared with admin's process list, john keeps StartProcess but gets no DeleteInstances,
        // UndeployProcess or DeleteProcess links.
        assertEquals(Arrays.asList("Processes", "Instances", "Activities", "Leave request", "StartProcess"), links());
        click("Activities");
        // The Activities list shows names and instance links for john, with no Perform or Suspend
        // on Review.
        assertEquals(Arrays.asList("Processes", "Instances", "Activities", "Submit", "leave$1.0$1", "Review",
                "leave$1.0$1"), links());
        open("BonitaUserToolPortlet", "john");
        // In the user tool, john can Perform Review, but no Suspend link is offered.
        assertEquals(Arrays.asList("TodoActivities", "DoneActivities", "ClassicalMode", "AdvancedMode", "Review", "Perform",
                "leave$1.0$1$review", "StartProcess"), links());
    }

    @Test
    void unknownOrUndecodableIdsAreNotFound() throws Exception {
        deploy("leave.xpdl");
        String instanceId = start(0);
        String processId = service.getProcesses().get(0).getProcessId();
        try {
            service.getProcess("bogus");
            fail();
        } catch (ProcessNotFoundException e) {
            // This message text is also what BonitaManagementPortletTest expects to see when a
            // listener gets a bogus process id.
            assertEquals("Process not found : bogus", e.getMessage());
        }
        try {
            // An instance id is not accepted as a process id.
            service.getProcess(instanceId);
            fail();
        } catch (ProcessNotFoundException e) {
        }
        try {
            // A process id is not accepted as an instance id either.
            service.getProcessInstance(processId);
            fail();
        } catch (ProcessInstanceNotFoundException e) {
        }
        try {
            service.getActivity(instanceId, "nothing");
            fail();
        } catch (ActivityNotFoundException e) {
        }
        try {
            // an automatic activity is not a task
            service.getTask(service.getActivity(instanceId, "submit").getBodyId());
            fail();
        } catch (TaskNotFoundException e) {
        }
        service.deleteProcessInstance(instanceId);
        // After deletion, the instance's variables can no longer be looked up.
        try {
            service.getProcessInstanceVariables(instanceId);
            fail();
        } catch (ProcessInstanceNotFoundException e) {
        }
    }
}
