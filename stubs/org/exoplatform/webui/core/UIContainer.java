/*
 * Stand-in for the portal's web UI framework (not served by any registry): a component with
 * ordered children. Without a template it renders its rendered children.
 */
package org.exoplatform.webui.core;

import java.util.ArrayList;
import java.util.List;

import org.exoplatform.webui.application.WebuiRequestContext;

public class UIContainer extends UIComponent {

    private List<UIComponent> children = new ArrayList<UIComponent>();

    public <T extends UIComponent> T addChild(Class<T> type, String configId, String id) throws Exception {
        T child = createUIComponent(type, configId, id);
        addChild(child);
        return child;
    }

    public void addChild(UIComponent child) {
        child.setParent(this);
        children.add(child);
    }

    public <T> T getChild(Class<T> type) {
        for (UIComponent child : children) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    public List<UIComponent> getChildren() {
        return children;
    }

    /**
     * Looks for the component among this one and its rendered descendants.
     */
    public UIComponent findComponentById(String id) {
        if (id.equals(getId())) {
            return this;
        }
        for (UIComponent child : children) {
            UIComponent found = child.isRendered() ? child.findComponentById(id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        if (!renderTemplate(context)) {
            renderChildren();
        }
    }

    public void renderChildren() throws Exception {
        for (UIComponent child : new ArrayList<UIComponent>(children)) {
            if (child.isRendered()) {
                child.processRender(WebuiRequestContext.getCurrentInstance());
            }
        }
    }
}
