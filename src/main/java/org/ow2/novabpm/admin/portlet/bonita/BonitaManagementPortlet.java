/*
 * Builds the management portlet's component tree in its constructor and declares, through
 * annotations, the configuration ids that the code refers to by string. A UINovaViewManagement
 * child gets a Navigation container and a Tabs container, then the Processes, Instances and
 * Activities list views inside Navigation. Processes is the view shown first.
 */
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
    // The id Factory matches the setConfigFactory call below, and this config lists the three
    // BonitaManagementListener actions. CompleteNavigation is the id those listeners pass when
    // they build each detail tab.
    @ComponentConfig(id = "Factory", events = {
        @EventConfig(listeners = BonitaManagementListener.ViewProcessActionListener.class),
        @EventConfig(listeners = BonitaManagementListener.ViewInstanceActionListener.class),
        @EventConfig(listeners = BonitaManagementListener.ViewActivityActionListener.class) }),
    @ComponentConfig(id = "Tabulation", template = "system:/groovy/novabpm/commons/webui/Tabulation.gtmpl", events = {
        @EventConfig(listeners = UINovaViewManagement.ViewChildActionListener.class),
        @EventConfig(listeners = UINovaViewManagement.CloseViewActionListener.class),
        @EventConfig(listeners = UINovaViewTabulation.CloseAllViewActionListener.class) }),
    @ComponentConfig(id = "SimpleNavigationHeader", template = "system:/groovy/novabpm/commons/webui/SimpleNavigationHeader.gtmpl", events = @EventConfig(listeners = UINovaViewManagement.ViewChildActionListener.class)),
    @ComponentConfig(id = "SimpleNavigation", template = "system:/groovy/novabpm/commons/webui/SimpleNavigation.gtmpl", events = @EventConfig(listeners = UINovaViewManagement.ViewChildActionListener.class)),
    @ComponentConfig(id = "CompleteNavigation", template = "system:/groovy/novabpm/commons/webui/CompleteNavigation.gtmpl", events = @EventConfig(listeners = UIPortalComponentActionListener.ViewChildActionListener.class)),
    @ComponentConfig(lifecycle = UIApplicationLifecycle.class) })
public class BonitaManagementPortlet extends UINovaPortlet {

    /**
     * Constructor
     * 
     * @throws Exception
     */
    public BonitaManagementPortlet() throws Exception {
        // The addView calls below name their target container by id, so both containers are
        // created before any view.
        UINovaViewManagement viewMgt = addChild(UINovaViewManagement.class, null, "ViewManagement");
        viewMgt.setConfigFactory("Factory");
        viewMgt.addViewContainer(UINovaViewContainer.class, "SimpleNavigationHeader", "Navigation");
        viewMgt.addViewContainer(UINovaViewTabulation.class, "Tabulation", "Tabs");

        // The upload component is a child inside the Processes view, not a view of its own.
        UIProcess uiProcess = viewMgt.addView(UIProcess.class, null, "Processes", null, "Navigation");
        uiProcess.addChild(UIUploadProcess.class, null, "UIBonitaUploadProcess");
        viewMgt.addView(UIInstance.class, null, "Instances", null, "Navigation");
        viewMgt.addView(UIActivity.class, null, "Activities", null, "Navigation");
        // Processes is the view selected once construction ends.
        viewMgt.showView("Processes");
    }
}
