/*
 * Opens a task detail tab when the user tool's factory raises a ViewTask event. The task id from
 * objectId doubles as the view id, so an existing tab is only shown again. Otherwise a grid-less
 * UINovaView is added to Tabs with a CompleteNavigation container nested in it, and a UITask
 * Overview in that container is initialised, given the TaskId param and loaded at once. Failures
 * become an error popup with the same message fallback as the management listeners.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import java.util.HashMap;

import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;
import org.ow2.novabpm.admin.webui.novaview.UINovaView;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewContainer;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewFactory;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;

/**
 * Listener for the Bonita UserTool portlet
 */

public class BonitaUserToolListener {

    /**
     * Action to view task details
     */
    public static class ViewTaskActionListener extends EventListener<UINovaViewFactory> {

        @SuppressWarnings("unchecked")
        public void execute(Event<UINovaViewFactory> event) throws Exception {

            UINovaViewFactory factory = event.getSource();

            try {
                String taskId = event.getRequestContext().getRequestParameter("objectId");
                // The tab label comes from DisplayId rather than from a name parameter.
                String taskName = event.getRequestContext().getRequestParameter("DisplayId");
                UINovaViewManagement viewMgt = (UINovaViewManagement) factory.getParent();
                if (!viewMgt.hasView(taskId)) {
                    UINovaView view = viewMgt.addView(UINovaView.class, null, taskId, taskName, "Tabs");
                    view.setNoGrid();

                    // The container is created through the factory and attached by hand, with id
                    // nav- plus the task id, e.g. nav-15.
                    UINovaViewContainer nav = factory.createViewContainer(UINovaViewContainer.class,
                            "CompleteNavigation", "nav-" + taskId);
                    view.addChild(nav);

                    UITask task = nav.addChild(UITask.class, null, "o-" + taskId);
                    task.setDisplayName("Overview");
                    task.init();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("TaskId", taskId);
                    task.setParams(params);
                    task.setDetail();
                    // updateData is called directly here, whereas the management listeners do not
                    // call it while building their tabs.
                    task.updateData();
                }
                viewMgt.showView(taskId);

            } catch (Exception ex) {
            	// Fallback order: own message, else the cause's message, else the class name.
            	// Unlike the management listeners, this one does not print the stack trace.
            	String msg = ex.getMessage();
            	if (msg == null) {
            		if (ex.getCause() != null) {
            			msg = ex.getCause().getMessage();
            		}
            		if (msg == null) {
            			msg = "Unknown error of type : " + ex.getClass().getSimpleName();
            		}
            	}
            	Object[] error = new Object[] { msg };
            	UIApplication uiApp = factory.getAncestorOfType(UIApplication.class);
            	uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
            	event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
            }
        }
    }
}
