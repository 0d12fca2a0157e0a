/*
 * Lists workflow activities in a grid and offers Perform, Resume and Suspend row actions,
 * depending on the activity's state and the current user's permissions. init sets the columns, the
 * action names, the iconified State column and two link columns that raise ViewActivity and
 * ViewInstance on the factory. updateData then picks one of three queries from the params, wraps
 * each Activity in NovaData with its actions, and hands the list to the grid. The row actions are
 * handled by listeners declared on UITask.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.services.organization.auth.AuthenticationService;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.ow2.novabpm.admin.security.ACLKeyManager;
import org.ow2.novabpm.admin.security.NovaACL;
import org.ow2.novabpm.admin.security.SecurityService;
import org.ow2.novabpm.admin.service.bonita.api.Activity;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ActivityNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessInstanceNotFoundException;
import org.ow2.novabpm.admin.webui.commons.NovaAction;
import org.ow2.novabpm.admin.webui.commons.NovaData;
import org.ow2.novabpm.admin.webui.commons.NovaLink;
import org.ow2.novabpm.admin.webui.commons.UINovaGrid;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;

/**
 * Activity List with actions and detail form
 */
@ComponentConfig(template = "system:/groovy/novabpm/commons/webui/UINovaView.gtmpl", events = {
    @EventConfig(listeners = UITask.PerformActionListener.class),
    @EventConfig(listeners = UITask.ResumeActionListener.class),
    @EventConfig(listeners = UITask.SuspendActionListener.class) })
public class UIActivity extends UINovaView {

    /**
     * Contructor
     * 
     * @throws Exception
     */
    public UIActivity() throws Exception {

    }

    // The action names here are the names addActions gives its NovaAction buttons. The parameter
    // names listed for each link are the ones the ViewActivity and ViewInstance listeners read
    // from the request.
    @Override
    public void init() {

        UINovaGrid grid = getGrid();
        String[] HEADER = { "Name", "Type", "ProcessInstanceName", "StartedBy", "StartDate", "EndDate", "State" };
        String[] ACTION = { "Perform", "Resume", "Suspend" };
        String[] ICONS = { "State" };
        grid.setHeader(HEADER);
        grid.setVisibleAction(ACTION);
        grid.setIconifiable(ICONS);
        HashMap<String, NovaLink> links = new HashMap<String, NovaLink>();
        String[] nameLinkParams = { "ProcessInstanceId", "ProcessInstanceName", "Name" };
        links.put("Name", new NovaLink("Id", getFactory(), "ViewActivity", nameLinkParams));
        String[] instanceNameLinkParams = { "ProcessInstanceName" };
        links.put("ProcessInstanceName", new NovaLink("ProcessInstanceId", getFactory(), "ViewInstance",
                instanceNameLinkParams));
        grid.setLink(links);
    }

    // Chooses the query from params in priority order. With Id it loads one activity of the given
    // ProcessInstanceId; with only ProcessInstanceId it loads that instance's activities; with
    // neither it loads all activities. For example, Id=3 with ProcessInstanceId=7 gives a one-row
    // list for activity 3 of instance 7.
    public void updateData() throws ProcessInstanceNotFoundException, ActivityNotFoundException {
        WorkflowServiceContainer workflowService = getApplicationComponent(WorkflowServiceContainer.class);
        List<Activity> activities = null;

        if (getParam("Id") != null) {
            Activity activity = workflowService.getActivity(getParam("ProcessInstanceId"), getParam("Id"));
            activities = new ArrayList<Activity>();
            activities.add(activity);
        } else if (getParam("ProcessInstanceId") != null) {
            // Every row here belongs to the same instance, so that column is dropped; this relies
            // on init having set the header first.
            getGrid().removeHeader("ProcessInstanceName");
            activities = workflowService.getActivities(getParam("ProcessInstanceId"));
        } else {
            activities = workflowService.getActivities();
        }

        ArrayList<NovaData> data = new ArrayList<NovaData>();
        // Each row gets its own action set from addActions before it joins the list.
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) { 
            Activity activity = iterator.next(); 
            NovaData novaData = new NovaData(activity); 
            addActions(novaData, activity); 
            data.add(novaData); 
        }
        UINovaGrid grid = getGrid();
        grid.setData(data);
    }

    /**
     * Add actions buttons for tasks
     * 
     * @param novaData data for the current activity
     * @param activity activity to update
     */
    public void addActions(NovaData novaData, Activity activity) {
        // Adds buttons only for activities of type TASK. EXECUTING gets Suspend, READY gets
        // Perform and Suspend, and SUSPENDED gets Resume, each only if the ACL grants the matching
        // key to the user; other types and states get none. The Suspend button is checked against
        // the pause key.
        NovaAction performTask = new NovaAction("Perform", "BodyId");
        NovaAction resumeTask = new NovaAction("Resume", "BodyId");
        NovaAction pauseTask = new NovaAction("Suspend", "BodyId");
        SecurityService securityService = getApplicationComponent(SecurityService.class);

        ExoContainer container = ExoContainerContext.getCurrentContainer();
        AuthenticationService authenticationService = container
                .getComponentInstanceOfType(AuthenticationService.class);

        // With no current identity, the permission checks run with an empty user name.
        String userName = "";
        if (authenticationService.getCurrentIdentity() != null) {
            userName = authenticationService.getCurrentIdentity().getUsername();
        }

        NovaACL acl = securityService.getUserACL();
        ACLKeyManager keyManager = securityService.getACLKeyManager();
        // The constant strings come first in equals, so a null type or state matches no branch
        // instead of throwing.
        if ("TASK".equals(activity.getType())) {
            if ("EXECUTING".equals(activity.getState())) {
                if (acl.hasPermission(userName, keyManager.generateActionKey("bonita", "activity", "pause"))) {
                    novaData.addAction(pauseTask);
                }
            } else if ("READY".equals(activity.getState())) {
                if (acl.hasPermission(userName, keyManager.generateActionKey("bonita", "activity", "perform"))) {
                    novaData.addAction(performTask);
                }
                if (acl.hasPermission(userName, keyManager.generateActionKey("bonita", "activity", "pause"))) {
                    novaData.addAction(pauseTask);
                }
            } else if ("SUSPENDED".equals(activity.getState())) {
                if (acl.hasPermission(userName, keyManager.generateActionKey("bonita", "activity", "resume"))) {
                    novaData.addAction(resumeTask);
                }
            }
        }
    }
}
