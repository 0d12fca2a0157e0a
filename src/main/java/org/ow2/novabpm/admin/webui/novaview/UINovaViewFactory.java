package org.ow2.novabpm.admin.webui.novaview;

import org.exoplatform.webui.core.UIComponent;

/**
 * Creates the views. Its config holds the listeners of the links that open views.
 */
public class UINovaViewFactory extends UIComponent {

    public <T extends UINovaView> T createView(Class<T> type, String configId, String id) throws Exception {
        return createUIComponent(type, configId, id);
    }

    public <T extends UINovaViewContainer> T createViewContainer(Class<T> type, String configId, String id)
            throws Exception {
        return createUIComponent(type, configId, id);
    }
}
