/*
 * Lists workflow processes in a grid and handles four per-row actions: start, delete instances,
 * undeploy and delete. init sets the full column set and all four actions. setSimpleMode narrows
 * the grid to the name column and StartProcess, and makes updateData keep only DEPLOYED processes.
 * updateData loads one process (detail mode, by the "ProcessId" parameter) or all of them, stores
 * ProcessId in each row and lets addActions pick actions by process state, mode and the user's ACL
 * keys. Each listener reads the row id from OBJECTID, calls the WorkflowServiceContainer and then
 * opens or closes views in the enclosing UINovaViewManagement. Start forms live in views named
 * "Start-" plus an id, which undeploy and delete also close.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.services.organization.auth.AuthenticationService;
import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.ow2.novabpm.admin.security.ACLKeyManager;
import org.ow2.novabpm.admin.security.NovaACL;
import org.ow2.novabpm.admin.security.SecurityService;
import org.ow2.novabpm.admin.service.bonita.api.ProcessInstance;
import org.ow2.novabpm.admin.service.bonita.api.Task;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessNotFoundException;
import org.ow2.novabpm.admin.webui.commons.NovaAction;
import org.ow2.novabpm.admin.webui.commons.NovaData;
import org.ow2.novabpm.admin.webui.commons.NovaLink;
import org.ow2.novabpm.admin.webui.commons.UINovaGrid;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;

@ComponentConfig(
		template = "app:/groovy/UIProcess.gtmpl",
		events = {
				@EventConfig(listeners = UIProcess.StartProcessActionListener.class),
				@EventConfig(listeners = UIProcess.UndeployProcessActionListener.class),
				@EventConfig(listeners = UIProcess.DeleteProcessActionListener.class),
				@EventConfig(listeners = UIProcess.DeleteInstancesActionListener.class)
				}
		)

public class UIProcess  extends UINovaView {

	// init sets this flag to false and setSimpleMode sets it to true, so setSimpleMode must be
	// called after init to take effect. Both updateData and addActions read it.
	private boolean simpleMode;

	public UIProcess() throws Exception {
	}

	@Override
	public void init() {
		simpleMode = false;
		UINovaGrid grid = getGrid();
		String[] HEADER = {"ProcessName","Version","Description","State"};
		String[] ACTION = {"StartProcess","DeleteInstances","UndeployProcess","DeleteProcess"};
		String[] ICONS = {"State"};
		grid.setHeader(HEADER);
		grid.setVisibleAction(ACTION);
		grid.setIconifiable(ICONS);

		HashMap<String,NovaLink> links = new HashMap<String,NovaLink>();
		String[] params = { "ProcessName" } ;
		links.put("ProcessName", new NovaLink("ProcessId",getFactory(),"ViewProcess",params));

		grid.setLink(links);
	}

	// Only the header and the action list change; the icon setting and the ProcessName link from
	// init stay in place.
	public void setSimpleMode () {
		simpleMode = true ;
		UINovaGrid grid = getGrid();
		String[] HEADER = {"ProcessName"};
		String[] ACTION = {"StartProcess"};
		grid.setHeader(HEADER);
		grid.setVisibleAction(ACTION);
	}

	public void updateData() throws ProcessNotFoundException {
		WorkflowServiceContainer bs = getApplicationComponent(WorkflowServiceContainer.class);

		List<org.ow2.novabpm.admin.service.bonita.api.Process> processes = null;

		if (isDetail()) {
			org.ow2.novabpm.admin.service.bonita.api.Process p = bs.getProcess(getParam("ProcessId"));
			processes = new ArrayList<org.ow2.novabpm.admin.service.bonita.api.Process>();
			// An unknown id leaves the grid empty instead of adding a null row.
			if (p != null)
				processes.add(p);
		} else {
			processes = bs.getProcesses();
		}

		ArrayList<NovaData> data = new ArrayList<NovaData>();
		Iterator<org.ow2.novabpm.admin.service.bonita.api.Process> ite = processes.iterator();

		while (ite.hasNext()) {

			org.ow2.novabpm.admin.service.bonita.api.Process p = ite.next();

			// in simple mode only deployed processes are listed
			if (!simpleMode || (simpleMode && p.getState().equals("DEPLOYED"))){
				NovaData d = new NovaData(p);

				// The row stores ProcessId explicitly because every action and the name link use
				// "ProcessId" as their id field.
				d.set("ProcessId", p.getProcessId());
				addActions(d, p);
				data.add(d);
			}

		}
		UINovaGrid grid = getGrid();
		grid.setData(data);
	}

	public void addActions(NovaData d, org.ow2.novabpm.admin.service.bonita.api.Process p) {
		NovaAction startAction = new NovaAction("StartProcess","ProcessId");
		NovaAction undeployAction = new NovaAction("UndeployProcess","ProcessId");
		NovaAction deleteInstancesAction = new NovaAction("DeleteInstances","ProcessId");
		NovaAction deleteAction = new NovaAction("DeleteProcess","ProcessId");

		SecurityService securityService = getApplicationComponent(SecurityService.class);

		ExoContainer container = ExoContainerContext.getCurrentContainer();
		AuthenticationService authenticationService = container
				.getComponentInstanceOfType(AuthenticationService.class);
		String userName = "";
		if (authenticationService.getCurrentIdentity() != null)
			userName = authenticationService.getCurrentIdentity().getUsername();
		NovaACL acl = securityService.getUserACL();
		ACLKeyManager keyManager = securityService.getACLKeyManager();

		// Start, DeleteInstances and Undeploy are offered only for DEPLOYED processes.
		// DeleteProcess is offered in any state, guarded by the same undeploy key. For example, an
		// undeployed process shown in full mode to a user holding the undeploy key gets
		// DeleteProcess alone.
		if (p.getState().equals("DEPLOYED")){
			if(acl.hasPermission(userName, keyManager.generateActionKey("bonita", "process", "start")))
				d.addAction(startAction);

			// In simple mode the only action a row can get is StartProcess.
			if (!simpleMode && acl.hasPermission(userName, keyManager.generateActionKey("bonita", "instance", "delete")))
				d.addAction(deleteInstancesAction);

			if (!simpleMode && acl.hasPermission(userName, keyManager.generateActionKey("bonita", "process", "undeploy")))
				d.addAction(undeployAction);
		}
		if (!simpleMode && acl.hasPermission(userName, keyManager.generateActionKey("bonita", "process", "undeploy")))
			d.addAction(deleteAction);
	}

	static public class StartProcessActionListener extends EventListener<UIProcess> {
		public void execute(Event<UIProcess> event) throws Exception {
			UIProcess uip = event.getSource();
			try {
				UINovaViewManagement viewMgt = uip.getAncestorOfType(UINovaViewManagement.class);
				String processId = event.getRequestContext().getRequestParameter(OBJECTID);
				WorkflowServiceContainer bs = uip.getApplicationComponent(WorkflowServiceContainer.class);
				String viewId = "Start-" + processId;

				// A process with a start task gets a form view that is built once and then reused
				// on later clicks. A process without one is started directly.
				if (bs.hasStartTask(processId)) {
					if (!viewMgt.hasView(viewId)) {
						org.ow2.novabpm.admin.service.bonita.api.Process process = bs.getProcess(processId);
						// The view is placed in "Tabs" with the title "Start <process name> Form",
						// and setNoGrid leaves it without a list.
						UINovaView view = viewMgt.addView(UINovaView.class, null, viewId, "Start " + process.getProcessName() + " Form","Tabs");
						view.setNoGrid();
						// The form is flagged as a start form for this process id, and
						// updateUITree then builds its contents.
						UITaskForm uiTask = view.addChild(UITaskForm.class, null, "f-" + processId);
						uiTask.setIdentification(processId);
						uiTask.setIsStart(true);

						uiTask.updateUITree();
					}
					viewMgt.showView(viewId);
				} else {
					// no start form: start the process and open its first task
					String processInstanceUUID = bs.startProcess(processId,null);
					List<Task> tasks = bs.getTodoTaskList(processInstanceUUID);
					if (tasks.size() > 0){
						Task task = tasks.get(0);
						// This view is keyed by the first task's id rather than the process id, so
						// the "Start-" + processId closes done by undeploy and delete do not
						// target it.
						viewId = "Start-" + task.getTaskId();
						String displayId = task.getDisplayId() + " Form";
						if (!viewMgt.hasView(viewId)) {

							UINovaView view = viewMgt.addView(UINovaView.class, null, viewId, displayId,"Tabs");
							view.setNoGrid();
							UITaskForm uiTaskF = view.addChild(UITaskForm.class, null, "f-" + task.getTaskId());
							uiTaskF.setIdentification(task.getTaskId());
							uiTaskF.updateUITree();
						}
						viewMgt.showView(viewId);
					}
				}
			}
			catch (Exception e) {
				// Among these listeners, only this one also prints the stack trace before showing
				// the popup.
				e.printStackTrace();
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : " + e.getClass().getSimpleName();
				}
				String error[] = new String[] { msg };
				UIApplication uiApp = uip.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
			}
		}
	}

	static public class UndeployProcessActionListener extends EventListener<UIProcess> {
		public void execute(Event<UIProcess> event) throws Exception {
			UIProcess uip = event.getSource();

			try {
				UINovaViewManagement viewMgt = uip.getAncestorOfType(UINovaViewManagement.class);
				String processId = event.getRequestContext().getRequestParameter(OBJECTID);
				WorkflowServiceContainer bs = uip.getApplicationComponent(WorkflowServiceContainer.class);

				bs.undeployProcess(processId);
				// Both the view named by the process id and its start form are closed, and then
				// the "Processes" list is shown.
				viewMgt.closeView(processId);
				viewMgt.closeView("Start-" + processId);
				viewMgt.showView("Processes");
			}
			catch (Exception e) {
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : " + e.getClass().getSimpleName();
				}
				String error[] = new String[] { msg };
				UIApplication uiApp = uip.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
			}

		}
	}

	static public class DeleteInstancesActionListener extends EventListener<UIProcess> {
		public void execute(Event<UIProcess> event) throws Exception {
			UIProcess uip = event.getSource();
			try {
				UINovaViewManagement viewMgt = uip.getAncestorOfType(UINovaViewManagement.class);
				String processId = event.getRequestContext().getRequestParameter(OBJECTID);
				WorkflowServiceContainer bs = uip.getApplicationComponent(WorkflowServiceContainer.class);

				// The instance ids are read before deleteProcessInstances runs, and the view of
				// each instance is closed by that id.
				List<ProcessInstance> instances = bs.getProcessInstances(processId);

				for (ProcessInstance i : instances) {
					viewMgt.closeView(i.getProcessInstanceId());
				}

				bs.deleteProcessInstances(processId);
				// The current view is reloaded so the list reflects the deletion.
				viewMgt.reloadCurrentView();
			}
			catch (Exception e) {
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : " + e.getClass().getSimpleName();
				}
				String error[] = new String[] { msg };
				UIApplication uiApp = uip.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
			}
		}
	}

	static public class DeleteProcessActionListener extends EventListener<UIProcess> {
		public void execute(Event<UIProcess> event) throws Exception {
			UIProcess uip = event.getSource();

			try {
				UINovaViewManagement viewMgt = uip.getAncestorOfType(UINovaViewManagement.class);
				String processId = event.getRequestContext().getRequestParameter(OBJECTID);
				WorkflowServiceContainer bs = uip.getApplicationComponent(WorkflowServiceContainer.class);

				// Unlike undeploy, deleting a process switches to no other view and closes no
				// instance views.
				bs.deleteProcess(processId);
				viewMgt.closeView(processId);
				viewMgt.closeView("Start-" + processId);

			}
			catch (Exception e) {
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : " + e.getClass().getSimpleName();
				}
				String error[] = new String[] { msg };
				UIApplication uiApp = uip.getAncestorOfType(UIApplication.class);
				uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
			}
		}
	}

}
