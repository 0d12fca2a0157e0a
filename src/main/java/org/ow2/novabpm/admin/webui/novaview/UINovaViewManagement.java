/*
 * Manages views. It owns one UINovaViewFactory child, added by setConfigFactory, and view
 * containers added as direct children. Views are created by the factory and then attached to the
 * container whose id matches. Showing a view is done by setting the rendered flag of every view in
 * every container, so that only the matching one stays rendered. Closing a view removes it; if it
 * was the one shown, the first view of the first non-empty container is shown instead.
 * setConfigFactory must run before addView or addViewContainerAsView, since both go through
 * getViewFactory.
 */
package org.ow2.novabpm.admin.webui.novaview;

import java.util.ArrayList;
import java.util.List;

import org.exoplatform.webui.core.UIComponent;
import org.exoplatform.webui.core.UIContainer;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;

/**
 * Holds the view factory and the view containers. One view is shown at a time.
 */
public class UINovaViewManagement extends UIContainer {

    public void setConfigFactory(String configId) throws Exception {
        // The config id chosen here gives the factory its config, including the listeners of the
        // links that open views.
        addChild(UINovaViewFactory.class, configId, null);
    }

    public UINovaViewFactory getViewFactory() {
        // Null until setConfigFactory has run.
        return getChild(UINovaViewFactory.class);
    }

    public <T extends UINovaViewContainer> T addViewContainer(Class<T> type, String configId, String id) throws Exception {
        return addChild(type, configId, id);
    }

    /**
     * Creates the view, adds it to the container with its title (null: its id), then inits it.
     */
    public <T extends UINovaView> T addView(Class<T> type, String configId, String id, String title, String containerId)
            throws Exception {
        // Creating the view, attaching it and only then calling init is needed: init can reach
        // ancestors, such as through getFactory, only once the view is attached.
        T view = getViewFactory().createView(type, configId, id);
        addToContainer(view, title, containerId);
        view.init();
        return view;
    }

    public <T extends UINovaViewContainer> T addViewContainerAsView(Class<T> type, String configId, String id,
            String title, String containerId) throws Exception {
        // Unlike addView, no init is called on a container opened as a view.
        T view = getViewFactory().createViewContainer(type, configId, id);
        addToContainer(view, title, containerId);
        return view;
    }

    /**
     * Containers are matched by id with equals. If no container matches, or containerId is null,
     * the view is not attached anywhere. A null title makes the container's getViewTitle fall back
     * to the view id.
     */
    private void addToContainer(UIComponent view, String title, String containerId) {
        for (UINovaViewContainer container : getViewContainers()) {
            if (container.getId().equals(containerId)) {
                container.addChild(view);
                container.setViewTitle(view.getId(), title);
            }
        }
    }

    /**
     * Only direct children that are containers, in child order. The factory child is skipped.
     */
    private List<UINovaViewContainer> getViewContainers() {
        List<UINovaViewContainer> containers = new ArrayList<UINovaViewContainer>();
        for (UIComponent child : getChildren()) {
            if (child instanceof UINovaViewContainer) {
                containers.add((UINovaViewContainer) child);
            }
        }
        return containers;
    }

    /**
     * Looks one level into each container, in order, and returns the first child with the id, or
     * null.
     */
    private UIComponent getView(String id) {
        for (UINovaViewContainer container : getViewContainers()) {
            for (UIComponent view : container.getChildren()) {
                if (view.getId().equals(id)) {
                    return view;
                }
            }
        }
        return null;
    }

    public boolean hasView(String id) {
        return getView(id) != null;
    }

    /**
     * Shows the view and hides every other view of every container.
     */
    public void showView(String id) {
        for (UINovaViewContainer container : getViewContainers()) {
            for (UIComponent view : container.getChildren()) {
                // Sets the flag on every view, so an id that matches no view leaves all of them
                // hidden.
                view.setRendered(view.getId().equals(id));
            }
        }
    }

    /**
     * Removes the view. When it was shown, the first view of the first container is shown.
     */
    public void closeView(String id) {
        // An unknown id is ignored.
        UIComponent view = getView(id);
        if (view == null) {
            return;
        }
        ((UIContainer) view.getParent()).getChildren().remove(view);
        // The view is removed before this check, but its rendered flag is read from the removed
        // object. A view that was hidden is just dropped, and the shown view stays shown.
        if (!view.isRendered()) {
            return;
        }
        // Only the first view of the first non-empty container is shown. If no views are left,
        // none is shown.
        for (UINovaViewContainer container : getViewContainers()) {
            if (!container.getChildren().isEmpty()) {
                showView(container.getChildren().get(0).getId());
                return;
            }
        }
    }

    /**
     * Loads again the data of the view shown.
     */
    public void reloadCurrentView() throws Exception {
        for (UINovaViewContainer container : getViewContainers()) {
            for (UIComponent view : container.getChildren()) {
                // Only rendered UINovaView children reload. Containers added as views are not
                // UINovaView and are skipped.
                if (view.isRendered() && view instanceof UINovaView) {
                    ((UINovaView) view).updateData();
                }
            }
        }
    }

    /**
     * Shows the view whose id is the objectId
     */
    public static class ViewChildActionListener extends EventListener<UIComponent> {

        public void execute(Event<UIComponent> event) throws Exception {
            UINovaViewManagement viewMgt = event.getSource().getAncestorOfType(UINovaViewManagement.class);
            // The objectId request parameter carries the view id.
            viewMgt.showView(event.getRequestContext().getRequestParameter(UIComponent.OBJECTID));
        }
    }

    /**
     * Closes the view whose id is the objectId
     */
    public static class CloseViewActionListener extends EventListener<UIComponent> {

        public void execute(Event<UIComponent> event) throws Exception {
            UINovaViewManagement viewMgt = event.getSource().getAncestorOfType(UINovaViewManagement.class);
            // Closing goes through closeView, so closing the shown view brings up the first
            // remaining view.
            viewMgt.closeView(event.getRequestContext().getRequestParameter(UIComponent.OBJECTID));
        }
    }
}
