/*
 * Shows workflow tasks in a grid, as a to-do list, a done list, or a single task in detail mode,
 * and handles the row actions. updateData chooses what to fetch from the WorkflowServiceContainer
 * using the detail flag, the mode field and request parameters. It wraps each task in NovaData and
 * hands the list to the grid, adding permission-filtered actions in to-do mode. The mode setters
 * both set the mode that updateData reads and rebuild the grid's headers and links. The nested
 * listeners open a form view or call the workflow service, and turn failures into popup error
 * messages.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.services.organization.auth.AuthenticationService;
import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.ow2.bonita.facade.uuid.ActivityBodyUUID;
import org.ow2.novabpm.admin.security.ACLKeyManager;
import org.ow2.novabpm.admin.security.NovaACL;
import org.ow2.novabpm.admin.security.SecurityService;
import org.ow2.novabpm.admin.service.bonita.api.Task;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.TaskNotFoundException;
import org.ow2.novabpm.admin.service.commons.ObjectSerializer;
import org.ow2.novabpm.admin.webui.commons.NovaAction;
import org.ow2.novabpm.admin.webui.commons.NovaData;
import org.ow2.novabpm.admin.webui.commons.NovaLink;
import org.ow2.novabpm.admin.webui.commons.UINovaGrid;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;

@ComponentConfig(template = "app:/groovy/UITask.gtmpl", events = {
		@EventConfig(listeners = UITask.PerformActionListener.class),
		@EventConfig(listeners = UITask.ResumeActionListener.class),
		@EventConfig(listeners = UITask.SuspendActionListener.class),
		@EventConfig(listeners = UITask.CancelActionListener.class) })
public class UITask extends UINovaView {

    // Column keys for the to-do list; the advanced variant below is the same set without TaskName.
    private static String[] TODO_LIST_HEADERS = {"TaskName","ProcessInstanceName","CreateDate","DueDate"};

    private static String[] ADVANCED_TODO_LIST_HEADERS = {"ProcessInstanceName","CreateDate","DueDate"};

    private static String[] DONE_LIST_HEADERS = {"TaskName", "ProcessInstanceName", "ActorId", "EndDate"};

    // addActions reads this by position: index 0 is Perform, 1 is Resume, 2 is Suspend, so
    // reordering the array changes which action each button triggers.
    private static String[] ACTIONS = {"Perform","Resume","Suspend"};

    private static final int TODO_MODE = 1;
    private static final int DONE_MODE = 2;
    
    // Defaults to to-do; only the mode setters change it, and updateData reads it both to pick the
    // task list and to decide whether rows get actions.
    private int mode = TODO_MODE;    

	public UITask() throws Exception {
		super();
	}
	
	public void updateData() throws Exception {
		WorkflowServiceContainer bs = getApplicationComponent(WorkflowServiceContainer.class);
		UINovaGrid grid = getGrid();
		
		Collection<Task> tasks = null;
		
		// Detail mode loads the one task named by the TaskId parameter and picks the mode from its
		// end date: no end date means to-do headers and actions, otherwise done headers.
		if (isDetail()) {
			Task task = bs.getTask(getParam("TaskId"));
			tasks = new ArrayList<Task>();
			tasks.add(task);
			if(task.getEndDate() == null)
				setTodoListMode();
			else
				setDoneListMode();
			// Added after the mode setter because each setter calls resetHeader, which would
			// discard a header added earlier.
			grid.addHeader("Description");
		} else {
			if (mode == TODO_MODE) {
				// Both parameters present and non-null gives a list filtered by process and
				// activity; if either is absent the full to-do list is used, but if both are
				// present and one is null, tasks stays null.
				if (hasParam("selectedProcess") && hasParam("selectedActivity")) {
					if (getParam("selectedProcess") != null && getParam("selectedActivity") != null) {
						tasks = bs.getTodoTaskList(getParam("selectedProcess"),
								getParam("selectedActivity"));
					}
				}
				else
					tasks = bs.getTodoTaskList();
			} else if (mode == DONE_MODE) {
				tasks = bs.getDoneTaskList();
			}
		}

		ArrayList<NovaData> data = new ArrayList<NovaData>();
		
		// A null task list still reaches setData as an empty list, so the grid is cleared rather
		// than left showing old rows.
		if(tasks != null) {
			for (Iterator<Task> ite = tasks.iterator(); ite.hasNext();) {
				Task task = ite.next();
				NovaData d = new NovaData(task);
				// In detail mode this tests the mode just set from the task's end date, so a
				// finished task gets no actions.
				if (mode == TODO_MODE) {
					addActions(d, task);
				}
				data.add(d);
			}
		}

		grid.setData(data);
	}

	// Offers each action only if the task state allows it and the current user holds the matching
	// ACL key. EXECUTING can get Suspend, READY can get Perform and Suspend, and SUSPENDED can get
	// Resume; any other state gets none. Suspend is guarded by the activity "pause" key.
	public void addActions(NovaData d, Task task) {
		NovaAction performTask = new NovaAction(ACTIONS[0], "TaskId");
        NovaAction resumeTask = new NovaAction(ACTIONS[1], "TaskId");
        NovaAction pauseTask = new NovaAction(ACTIONS[2], "TaskId");

        SecurityService securityService = this.getApplicationComponent(SecurityService.class);

        ExoContainer container = ExoContainerContext.getCurrentContainer();
        AuthenticationService authenticationService = container.getComponentInstanceOfType(AuthenticationService.class);
        // With no current identity the name stays empty, and the ACL is asked about the empty user
        // name.
        String userName = "";
        if (authenticationService.getCurrentIdentity() != null)
            userName = authenticationService.getCurrentIdentity().getUsername();
        
        NovaACL acl = securityService.getUserACL();
        ACLKeyManager keyManager = securityService.getACLKeyManager();

        if("EXECUTING".equals(task.getState())) {
            if(acl.hasPermission(userName, keyManager.generateActionKey("bonita","activity","pause")))
            d.addAction(pauseTask);
        } else if("READY".equals(task.getState())) {
            if(acl.hasPermission(userName, keyManager.generateActionKey("bonita","task","perform")))
                d.addAction(performTask);
            if(acl.hasPermission(userName, keyManager.generateActionKey("bonita","activity","pause")))
            d.addAction(pauseTask);
        } else if("SUSPENDED".equals(task.getState())) {
            if(acl.hasPermission(userName, keyManager.generateActionKey("bonita","activity","resume")))
                d.addAction(resumeTask);
        }
	}

	// Resets the headers, shows the Perform/Resume/Suspend actions, and links the TaskName column
	// to the ViewTask view with a DisplayId parameter.
	public void setTodoListMode() {
        mode = TODO_MODE;
		UINovaGrid grid = getGrid();
		grid.resetHeader();
		grid.setHeader(TODO_LIST_HEADERS);
        grid.setVisibleAction(ACTIONS);
		HashMap<String, NovaLink> links = new HashMap<String, NovaLink>();
		String[] params = {"DisplayId"};
		links.put("TaskName", 
				new NovaLink("TaskId", getFactory(), "ViewTask", params));
		grid.setLink(links);
	}

    public void setAdvancedTodoListMode() {
        mode = TODO_MODE;
		UINovaGrid grid = getGrid();
		grid.resetHeader();
		grid.setHeader(ADVANCED_TODO_LIST_HEADERS);
        grid.setVisibleAction(ACTIONS);
		HashMap<String, NovaLink> links = new HashMap<String, NovaLink>();
		String[] params = {"DisplayId"};
		links.put("TaskName", 
				new NovaLink("TaskId", getFactory(), "ViewTask", params));
		grid.setLink(links);
	}

	// Hides the action column and sets no visible actions; the TaskName link to ViewTask is kept.
	public void setDoneListMode() {
        mode = DONE_MODE;
		UINovaGrid grid = getGrid();
        grid.setShowAction(false);
		grid.resetHeader();
		grid.setHeader(DONE_LIST_HEADERS);
		HashMap<String, NovaLink> links = new HashMap<String, NovaLink>();
		String[] params = {"DisplayId"};
		links.put("TaskName", 
				new NovaLink("TaskId", getFactory(), "ViewTask", params));
		grid.setLink(links);
	}
	
	// The objectId request parameter holds the serialized task id. Using "Start-" plus that id as
	// the view id means a repeated Perform on the same task shows the existing tab instead of
	// building a second form.
	static public class PerformActionListener extends EventListener<UINovaView> {
		public void execute(Event<UINovaView> event) throws Exception {
			UINovaView uit = event.getSource();
			UINovaViewManagement viewMgt = uit
					.getAncestorOfType(UINovaViewManagement.class);

			String taskId = event.getRequestContext().getRequestParameter("objectId");
			String viewId = "Start-" + taskId;
			try {
				// Decoding is used only to build the tab's display name from the UUID's string
				// form.
				ActivityBodyUUID uuid = (ActivityBodyUUID) ObjectSerializer.decode(taskId);
				String displayId = uuid.toString() + " Form";
				// The form is created and filled only on first open; showView then runs in both
				// cases.
				if (!viewMgt.hasView(viewId)) {
					UINovaView view = viewMgt.addView(UINovaView.class, 
							null, viewId, displayId, "Tabs");
					view.setNoGrid();
					UITaskForm uiTaskF = view.addChild(UITaskForm.class,
							null, "f-" + taskId);
					uiTaskF.setIdentification(taskId);
					uiTaskF.updateUITree();
				}
				viewMgt.showView(viewId);
			} catch (TaskNotFoundException e) {
			    // A missing task closes its form tab rather than showing an error.
			    viewMgt.closeView(viewId);
			} catch (Exception e) {
			    e.printStackTrace();
				// Message fallback: the exception's own message, else its cause's message, else a
				// type description; for example, a NullPointerException with no message and no
				// cause becomes "Unknown error of type : NullPointerException".
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : "
								+ e.getClass().getSimpleName();
				}
				Object[] error = new Object[] { msg };
				UIApplication uiApp = uit
						.getAncestorOfType(UIApplication.class);
				// The "{0}" pattern inserts msg as the only argument, and the popup region is
				// added to the Ajax update so the error appears without a full page reload.
				uiApp.addMessage(new ApplicationMessage("{0}", error,
						ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(
						uiApp.getUIPopupMessages());
			}
		}
	}

    // Resumes the task given by objectId, then reloads the current view so the grid shows the new
    // state; if resumeTask throws, the reload is skipped and the error is reported like in
    // Perform.
    static public class ResumeActionListener extends EventListener<UINovaView> {
        public void execute(Event<UINovaView> event) throws Exception{
            UINovaView uit = event.getSource();
            UINovaViewManagement viewMgt =
                uit.getAncestorOfType(UINovaViewManagement.class);
            try {
                String taskId = event.getRequestContext().getRequestParameter("objectId");
                WorkflowServiceContainer bs = uit.getApplicationComponent(WorkflowServiceContainer.class);
                bs.resumeTask(taskId);
                viewMgt.reloadCurrentView();
            } catch (Exception e) {
                String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : "
								+ e.getClass().getSimpleName();
				}
				Object[] error = new Object[] { msg };
				UIApplication uiApp = uit
						.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error,
						ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(
						uiApp.getUIPopupMessages());
            }
        }
    }

    // Same flow as Resume but calls suspendTask; the reload happens only when suspension succeeds.
    static public class SuspendActionListener extends EventListener<UINovaView> {
        public void execute(Event<UINovaView> event) throws Exception{
            UINovaView uit = event.getSource();
            UINovaViewManagement viewMgt =
                uit.getAncestorOfType(UINovaViewManagement.class);
            try {
                String taskId = event.getRequestContext().getRequestParameter("objectId");
                WorkflowServiceContainer bs = uit.getApplicationComponent(WorkflowServiceContainer.class);
                bs.suspendTask(taskId);
                viewMgt.reloadCurrentView();
            } catch (Exception e) {
                String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : "
								+ e.getClass().getSimpleName();
				}
				Object[] error = new Object[] { msg };
				UIApplication uiApp = uit
						.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error,
						ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(
						uiApp.getUIPopupMessages());
            }
        }
    }
	
	// Ends the task given by objectId with a null second argument and, unlike Resume and Suspend,
	// does not reload the current view; errors go to the same popup message.
	static public class CancelActionListener extends EventListener<UINovaView> {
		public void execute(Event<UINovaView> event) throws Exception {			
			UINovaView uit = event.getSource();
			try {
				String taskId = event.getRequestContext().getRequestParameter("objectId");
				WorkflowServiceContainer bs = uit
				.getApplicationComponent(WorkflowServiceContainer.class);
				bs.endTask(taskId, null);
			} catch (Exception e) {
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : "
								+ e.getClass().getSimpleName();
				}
				Object[] error = new Object[] { msg };
				UIApplication uiApp = uit
						.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error,
						ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(
						uiApp.getUIPopupMessages());
			}
		}
	}

}
