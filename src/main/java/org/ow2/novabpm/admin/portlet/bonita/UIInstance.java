/*
 * Shows workflow process instances in a grid: a single instance in detail mode, the instances of
 * one process when a "ProcessId" parameter is present, or every instance otherwise. init
 * configures the grid's columns, the State icon column, the DeleteInstance action and the name
 * links. updateData reads the instances from the WorkflowServiceContainer and turns each one into
 * a NovaData row. It calls addActions for every row, and addActions attaches the delete action
 * only when the current user's ACL grants the bonita/instance/delete key.
 * DeleteInstanceActionListener carries out that action and reports any failure in an error popup.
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
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessInstanceNotFoundException;
import org.ow2.novabpm.admin.service.bonita.api.exceptions.ProcessNotFoundException;
import org.ow2.novabpm.admin.webui.commons.NovaAction;
import org.ow2.novabpm.admin.webui.commons.NovaData;
import org.ow2.novabpm.admin.webui.commons.NovaLink;
import org.ow2.novabpm.admin.webui.commons.UINovaGrid;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;

@ComponentConfig(
		template = "system:/groovy/novabpm/commons/webui/UINovaView.gtmpl",
		events = {
				@EventConfig(listeners = UIInstance.DeleteInstanceActionListener.class)
				}
		)
public class UIInstance  extends UINovaView {

	// The grid is configured later in init, not here.
	public UIInstance() throws Exception {
	}

	@Override
	public void init() {
		UINovaGrid grid = getGrid();
		String[] HEADER = {"ProcessInstanceName","ProcessName","StartedBy","StartDate","EndDate","State"};
		String[] ACTION = {"DeleteInstance"};
		// "State" is both a header column and iconifiable, so it is rendered as an icon.
		String[] ICONS = {"State"};
		grid.setHeader(HEADER);
		grid.setIconifiable(ICONS);
		grid.setVisibleAction(ACTION);

		HashMap<String,NovaLink> links = new HashMap<String,NovaLink>();
		String[] instanceNameLinkParams = { "ProcessInstanceName" } ;
		// Both name columns become NovaLinks built from an id field, the view factory, a target
		// view and the parameter columns. The instance name targets "ViewInstance" by
		// ProcessInstanceId, and the process name targets "ViewProcess" by ProcessId.
		links.put("ProcessInstanceName", new NovaLink("ProcessInstanceId",getFactory(),"ViewInstance",instanceNameLinkParams));
		String[] processNameLinkParams = { "ProcessName" } ;
		links.put("ProcessName", new NovaLink("ProcessId",getFactory(),"ViewProcess",processNameLinkParams));
		grid.setLink(links);
	}

	public void updateData() throws ProcessNotFoundException, ProcessInstanceNotFoundException {
		WorkflowServiceContainer bs = getApplicationComponent(WorkflowServiceContainer.class);

		List<ProcessInstance> instances = null;

		if (isDetail()) {
			// The single instance is wrapped in a list so that the row-building loop below serves
			// all three modes.
			ProcessInstance instance = bs.getProcessInstance(getParam("ProcessInstanceId"));
			instances = new ArrayList<ProcessInstance>();
			instances.add(instance);
		} else {
			if (getParam("ProcessId") != null) {
				// When the list is filtered to one process, every row shares the same process
				// name, so that column is dropped.
				getGrid().removeHeader("ProcessName");
				instances = bs.getProcessInstances(getParam("ProcessId"));
			}
			else{
				instances = bs.getProcessInstances();
			}
		}

		ArrayList<NovaData> data = new ArrayList<NovaData>();
		Iterator<ProcessInstance> ite = instances.iterator();

		while (ite.hasNext()) {

			ProcessInstance i = ite.next();
			NovaData d = new NovaData(i);

			addActions(d, i);
			data.add(d);
		}
		UINovaGrid grid = getGrid();
		grid.setData(data);
	}

	public void addActions(NovaData d, ProcessInstance i) {
		NovaAction delAction = new NovaAction("DeleteInstance","ProcessInstanceId");

		// The services and the current identity are looked up again on every call, which means
		// once per row during updateData.
		SecurityService securityService = getApplicationComponent(SecurityService.class);
		ExoContainer container = ExoContainerContext.getCurrentContainer();
		AuthenticationService authenticationService = container
				.getComponentInstanceOfType(AuthenticationService.class);

		// With no current identity, the empty user name is what gets checked against the ACL.
		String userName = "";
		if (authenticationService.getCurrentIdentity() != null)
			userName = authenticationService.getCurrentIdentity().getUsername();

		NovaACL acl = securityService.getUserACL();
		ACLKeyManager keyManager = securityService.getACLKeyManager();

		// A row without this permission carries no action, even though init lists DeleteInstance
		// among the grid's visible actions.
		if (acl.hasPermission(userName, keyManager.generateActionKey("bonita", "instance", "delete")))
			d.addAction(delAction);
	}

	static public class DeleteInstanceActionListener extends EventListener<UIInstance> {
		public void execute(Event<UIInstance> event) throws Exception {
			UIInstance uii = event.getSource();
			try {
				UINovaViewManagement viewMgt = uii.getAncestorOfType(UINovaViewManagement.class);
				// OBJECTID is an inherited constant naming the request parameter that carries the
				// id of the row whose action fired.
				String instanceId = event.getRequestContext().getRequestParameter(OBJECTID);
				WorkflowServiceContainer bs = uii
						.getApplicationComponent(WorkflowServiceContainer.class);

				bs.deleteProcessInstance(instanceId);
				// The view named by the deleted instance's id is closed, and the "Instances" list
				// is shown again.
				viewMgt.closeView(instanceId);
				viewMgt.showView("Instances");
			}
			catch (Exception e) {
				// The message falls back from the exception to its cause and then to the class
				// name. For example, a NullPointerException with no message and no cause yields
				// "Unknown error of type : NullPointerException".
				String msg = e.getMessage();
				if (msg == null) {
					if (e.getCause() != null)
						msg = e.getCause().getMessage();
					if (msg == null)
						msg = "Unknown error of type : " + e.getClass().getSimpleName();
				}
				String error[] = new String[] { msg };
				UIApplication uiApp = uii.getAncestorOfType(UIApplication.class);
				// The "{0}" pattern is filled with the single message, and the popup area is
				// queued for an Ajax update so the error appears.
				uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
				event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
			}
		}
	}
}
