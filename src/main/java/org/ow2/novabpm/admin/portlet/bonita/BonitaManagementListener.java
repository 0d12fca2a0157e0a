/*
 * Handles the three factory events that open a detail tab in the management portlet: one for a
 * process, one for a process instance and one for an activity. Each listener reads the clicked
 * object's id and label from the request and takes the UINovaViewManagement that is the factory's
 * parent. It builds a tabbed container under that id only when hasView reports none, then calls
 * showView with the id. Inside a new tab the children are added and named, then init runs, and
 * only after that are params set and setDetail called on the overview child. Any exception becomes
 * an error popup message instead of propagating.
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
 * Listener for the Bonita Management portlet
 */

public class BonitaManagementListener {

    /**
     * Action to view process details
     */
    public static class ViewProcessActionListener extends EventListener<UINovaViewFactory> {

        /**
         * Opens a process tab with a visible Overview child (UIProcess) and a hidden Instances
         * child (UIInstance), both filtered by ProcessId. It reads the request parameters objectId
         * and ProcessName.
         */
        @SuppressWarnings("unchecked")
        public void execute(Event<UINovaViewFactory> event) throws Exception {

            UINovaViewFactory factory = event.getSource();
            try {
                String processId = event.getRequestContext().getRequestParameter("objectId");
                String processName = event.getRequestContext().getRequestParameter("ProcessName");
                // The cast requires the factory to sit directly under a UINovaViewManagement;
                // otherwise the ClassCastException lands in the catch block and is shown as an
                // error message.
                UINovaViewManagement viewMgt = (UINovaViewManagement) factory.getParent();
                // The process id doubles as the view id, so a second click on the same process
                // skips construction and only shows the existing tab.
                if (!viewMgt.hasView(processId)) {
                    UINovaViewContainer view = viewMgt.addViewContainerAsView(UINovaViewContainer.class,
                            "CompleteNavigation", processId, processName, "Tabs");
                    view.setType(UINovaView.TYPE_PROCESS);

                    // Child ids get a prefix per role so the children of one tab have distinct
                    // ids; for process id 42 they become o-42 and i-42.
                    UIProcess process = view.addChild(UIProcess.class, null, "o-" + processId);
                    process.setDisplayName("Overview");

                    // setRendered(false) hides Instances at first, leaving Overview as the shown
                    // child; the cast is needed because the value kept here is the result of
                    // setRendered.
                    UIInstance instances = (UIInstance) view.addChild(UIInstance.class, null, "i-" + processId)
                            .setRendered(false);
                    instances.setDisplayName("Instances");

                    process.init();
                    instances.init();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ProcessId", processId);
                    process.setParams(params);
                    process.setDetail();

                    // A separate map is built for the Instances child rather than reusing the one
                    // handed to the overview.
                    params = new HashMap<String, String>();
                    params.put("ProcessId", processId);
                    instances.setParams(params);
                }
                // This runs on both paths, so an existing tab is brought forward just like a newly
                // built one.
                viewMgt.showView(processId);

            } catch (Exception ex) {
                ex.printStackTrace();
                // Message fallback: the exception's own message, else its cause's message, else a
                // generic text with the class name. For example, a NullPointerException with no
                // message and no cause yields "Unknown error of type : NullPointerException".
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
                // The message goes to the enclosing UIApplication, and its popup-messages
                // component is queued for the Ajax update so the error appears in the partial
                // response.
                UIApplication uiApp = factory.getAncestorOfType(UIApplication.class);
                uiApp.addMessage(new ApplicationMessage("{0}", error, ApplicationMessage.ERROR));
                event.getRequestContext().addUIComponentToUpdateByAjax(uiApp.getUIPopupMessages());
            }
        }
    }

    /**
     * Action to view instances details
     */
    public static class ViewInstanceActionListener extends EventListener<UINovaViewFactory> {

        /**
         * Opens an instance tab. The Overview child (UIInstance) is shown, and the Variables
         * (UIProperty) and Activities (UIActivity) children start hidden; all are keyed by
         * ProcessInstanceId. It reads objectId and ProcessInstanceName, the parameter that
         * UIActivity's instance-name link lists.
         */
        @SuppressWarnings("unchecked")
        public void execute(Event<UINovaViewFactory> event) throws Exception {

            UINovaViewFactory factory = event.getSource();
            try {
                String instanceId = event.getRequestContext().getRequestParameter("objectId");
                String instanceName = event.getRequestContext().getRequestParameter("ProcessInstanceName");
                UINovaViewManagement viewMgt = (UINovaViewManagement) factory.getParent();
                if (!viewMgt.hasView(instanceId)) {
                    UINovaViewContainer view = viewMgt.addViewContainerAsView(UINovaViewContainer.class,
                            "CompleteNavigation", instanceId, instanceName, "Tabs");
                    view.setType(UINovaView.TYPE_INSTANCE);

                    UIInstance instance = view.addChild(UIInstance.class, null, "o-" + instanceId);
                    instance.setDisplayName("Overview");

                    UIProperty properties = (UIProperty) view.addChild(UIProperty.class, null, "p-" + instanceId)
                            .setRendered(false);
                    properties.setDisplayName("Variables");

                    UIActivity activities = (UIActivity) view.addChild(UIActivity.class, null, "a-" + instanceId)
                            .setRendered(false);
                    activities.setDisplayName("Activities");

                    instance.init();
                    activities.init();
                    properties.init();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ProcessInstanceId", instanceId);
                    instance.setParams(params);
                    instance.setDetail();

                    // Activities and Variables receive one shared map, while Overview has its own.
                    params = new HashMap<String, String>();
                    params.put("ProcessInstanceId", instanceId);
                    activities.setParams(params);
                    properties.setParams(params);
                }
                viewMgt.showView(instanceId);

            } catch (Exception ex) {
                // Same message fallback and popup reporting as in the process listener.
                ex.printStackTrace();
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

    /**
     * Action to view activities details
     */
    public static class ViewActivityActionListener extends EventListener<UINovaViewFactory> {

        /**
         * Opens an activity tab with a visible Overview (UIActivity) and a hidden Variables child
         * (UIProperty). It reads objectId, Name, ProcessInstanceId and ProcessInstanceName; the
         * last three are the parameters UIActivity's Name link lists.
         */
        @SuppressWarnings("unchecked")
        public void execute(Event<UINovaViewFactory> event) throws Exception {

            UINovaViewFactory factory = event.getSource();
            try {
                String activityId = event.getRequestContext().getRequestParameter("objectId");
                String activityName = event.getRequestContext().getRequestParameter("Name");
                String instanceId = event.getRequestContext().getRequestParameter("ProcessInstanceId");
                String instanceName = event.getRequestContext().getRequestParameter("ProcessInstanceName");
                // The view id combines the instance id and the activity id. For example, instance
                // 7 and activity 3 give view 7-3, so the tab is tied to its instance.
                String viewId = instanceId + "-" + activityId;

                UINovaViewManagement viewMgt = (UINovaViewManagement) factory.getParent();
                if (!viewMgt.hasView(viewId)) {
                    // The tab label joins the instance name and the activity name with a space.
                    UINovaViewContainer view = viewMgt.addViewContainerAsView(UINovaViewContainer.class,
                            "CompleteNavigation", viewId, instanceName + " " + activityName, "Tabs");
                    view.setType(UINovaView.TYPE_ACTIVITY);

                    UIActivity activity = view.addChild(UIActivity.class, null, "o-" + activityId);
                    activity.setDisplayName("Overview");

                    UIProperty properties = (UIProperty) view.addChild(UIProperty.class, null, "p-" + activityId)
                            .setRendered(false);
                    properties.setDisplayName("Variables");

                    activity.init();
                    properties.init();

                    // Id and ProcessInstanceId are the keys UIActivity.updateData checks; with Id
                    // present, it fetches only this activity of the given instance.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Id", activityId);
                    params.put("Name", activityName);
                    params.put("ProcessInstanceId", instanceId);
                    activity.setParams(params);
                    activity.setDetail();

                    // Variables gets the very same map, Name included.
                    properties.setParams(params);
                }
                viewMgt.showView(viewId);

            } catch (Exception ex) {
                // Same message fallback and popup reporting as in the other two listeners.
                ex.printStackTrace();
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
