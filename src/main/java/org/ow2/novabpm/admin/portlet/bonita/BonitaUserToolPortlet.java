package org.ow2.novabpm.admin.portlet.bonita;

import org.exoplatform.portal.webui.portal.UIPortalComponentActionListener;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.ComponentConfigs;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.core.lifecycle.UIApplicationLifecycle;
import org.ow2.novabpm.admin.webui.commons.UINovaPortlet;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewContainer;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewManagement;
import org.ow2.novabpm.admin.webui.novaview.UINovaViewTabulation;

/**
 * Main portlet Panel of the application
 */
@ComponentConfigs({
    // Factory carries the single ViewTask action. NovaView and CompleteNavigationHeader are ids
    // the constructor below passes by string.
    @ComponentConfig(id = "Factory", events = @EventConfig(listeners = BonitaUserToolListener.ViewTaskActionListener.class)),
    @ComponentConfig(id = "Tabulation", template = "system:/groovy/novabpm/commons/webui/Tabulation.gtmpl", events = {
        @EventConfig(listeners = UINovaViewManagement.ViewChildActionListener.class),
        @EventConfig(listeners = UINovaViewManagement.CloseViewActionListener.class),
        @EventConfig(listeners = UINovaViewTabulation.CloseAllViewActionListener.class) }),
    @ComponentConfig(id = "SimpleNavigation", template = "system:/groovy/novabpm/commons/webui/SimpleNavigation.gtmpl", events = @EventConfig(listeners = UINovaViewManagement.ViewChildActionListener.class)),
    @ComponentConfig(id = "SimpleNavigationHeader", template = "system:/groovy/novabpm/commons/webui/SimpleNavigationHeader.gtmpl", events = @EventConfig(listeners = UINovaViewManagement.ViewChildActionListener.class)),
    @ComponentConfig(id = "NovaView", template = "system:/groovy/novabpm/commons/webui/UINovaView.gtmpl", events = @EventConfig(listeners = UIProcess.StartProcessActionListener.class)),
    @ComponentConfig(id = "CompleteNavigation", template = "system:/groovy/novabpm/commons/webui/CompleteNavigation.gtmpl", events = @EventConfig(listeners = UIPortalComponentActionListener.ViewChildActionListener.class)),
    @ComponentConfig(id = "CompleteNavigationHeader", template = "system:/groovy/novabpm/commons/webui/CompleteNavigationHeader.gtmpl", events = @EventConfig(listeners = UIPortalComponentActionListener.ViewChildActionListener.class)),
    @ComponentConfig(lifecycle = UIApplicationLifecycle.class) })
public class BonitaUserToolPortlet extends UINovaPortlet {

    /**
     * Constructor
     * 
     * @throws Exception
     */
    public BonitaUserToolPortlet() throws Exception {
        UINovaViewManagement viewMgt = addChild(UINovaViewManagement.class, null, "ViewManagement");
        viewMgt.setConfigFactory("Factory");
        viewMgt.addViewContainer(UINovaViewContainer.class, "SimpleNavigationHeader", "Navigation");
        viewMgt.addViewContainer(UINovaViewTabulation.class, "Tabulation", "Tabs");
        
        UINovaViewContainer uiTodoActivities = viewMgt.addViewContainerAsView(UINovaViewContainer.class, "CompleteNavigationHeader", "TodoActivities", null, "Navigation");

        UITask uiTodoTasks = uiTodoActivities.addChild(UITask.class, null, "ClassicalMode");
        // setTodoListMode runs before updateData, so the data load happens with the mode already
        // chosen.
        uiTodoTasks.setTodoListMode();
        uiTodoTasks.updateData();
        
        // The process view is created through the factory with the NovaView config and then added
        // to the task list, instead of being built with addChild.
        UIProcess uiClassicalModeProcesses = viewMgt.getViewFactory().createView(UIProcess.class, "NovaView", "ClassicalModeProcesses");
        uiTodoTasks.addChild(uiClassicalModeProcesses);
        uiClassicalModeProcesses.setSimpleMode();
        // The classical-mode process view is explicitly rendered; the advanced-mode copy below
        // gets no setRendered call and lives inside a tree that is hidden.
        uiClassicalModeProcesses.setRendered(true);
        
        // AdvancedMode is initialised and then hidden, leaving ClassicalMode as the visible
        // presentation at start.
        UITaskTree uiTodoTasksTree = uiTodoActivities.addChild(UITaskTree.class, null, "AdvancedMode");
        uiTodoTasksTree.init();
        uiTodoTasksTree.setRendered(false);
        
        UIProcess uiAdvancedModeProcesses = viewMgt.getViewFactory().createView(UIProcess.class, "NovaView", "AdvancedModeProcesses");
        uiTodoTasksTree.addChild(uiAdvancedModeProcesses);
        uiAdvancedModeProcesses.setSimpleMode();
                
        // DoneActivities is a separate Navigation view, loaded here in done-list mode.
        UITask uiDoneTasks = viewMgt.addView(UITask.class, null, "DoneActivities", null, "Navigation");
        uiDoneTasks.setDoneListMode();
        uiDoneTasks.updateData();

        viewMgt.showView("TodoActivities");
    }
}
