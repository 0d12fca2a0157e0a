/*
 * A view is a container that holds one UINovaGrid, created in its constructor, plus a map of
 * string params set by whoever opens it. Subclasses override init, called once the view is
 * attached, and updateData, which loads the grid. On each render, a view that still has its grid
 * calls updateData first. A failure there becomes an error message on the enclosing UIApplication,
 * and the view is still rendered. getFactory needs the view to sit under a UINovaViewManagement.
 */
package org.ow2.novabpm.admin.webui.novaview;

import java.util.HashMap;
import java.util.Map;

import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.core.UIContainer;
import org.ow2.novabpm.admin.webui.commons.UINovaGrid;

/**
 * A view: a grid (unless setNoGrid) with the data loaded by updateData, and the params it reads
 */
@ComponentConfig(template = "system:/groovy/novabpm/commons/webui/UINovaView.gtmpl")
public class UINovaView extends UIContainer {

    /**
     * Type names shared by the views.
     */
    public static final String TYPE_PROCESS = "process";

    public static final String TYPE_INSTANCE = "instance";

    public static final String TYPE_ACTIVITY = "activity";

    private Map<String, String> params = new HashMap<String, String>();

    private boolean detail = false;

    private String displayName;

    public UINovaView() throws Exception {
        // The grid is created here, so getGrid is non-null until setNoGrid is called.
        addChild(UINovaGrid.class, null, null);
    }

    /**
     * Sets up the grid, once the view is in place.
     */
    public void init() throws Exception {
    }

    /**
     * Loads the grid's data.
     */
    public void updateData() throws Exception {
    }

    public UINovaGrid getGrid() {
        // Null once setNoGrid has removed the grid. processRender relies on this to skip
        // updateData.
        return getChild(UINovaGrid.class);
    }

    public void setNoGrid() {
        // With the grid removed, processRender no longer calls updateData for this view.
        getChildren().remove(getGrid());
    }

    public void setGridConfig(Class<?> type, String configId) {
        getGrid().setComponentConfig(type, configId);
    }

    public UINovaViewFactory getFactory() {
        // The view must already be a descendant of a UINovaViewManagement, so this is for init and
        // later, not the constructor.
        return getAncestorOfType(UINovaViewManagement.class).getViewFactory();
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Null both for a missing key and for a key set to null. Use hasParam to tell them apart.
     */
    public String getParam(String key) {
        return params.get(key);
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    public boolean isDetail() {
        return detail;
    }

    /**
     * One-way: no setter turns detail back off.
     */
    public void setDetail() {
        detail = true;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * A view with a grid loads its data each time it is rendered.
     */
    public void processRender(WebuiRequestContext context) throws Exception {
        // Views with no grid do not load data on render.
        if (getGrid() != null) {
            try {
                updateData();
            } catch (Exception e) {
                // Chooses the text shown. If the exception has a message, that is used; else the
                // cause's message; else the type name. For example, an EOFException with neither
                // gives "Unknown error of type : EOFException".
                String msg = e.getMessage();
                if (msg == null) {
                    if (e.getCause() != null)
                        msg = e.getCause().getMessage();
                    if (msg == null)
                        msg = "Unknown error of type : " + e.getClass().getSimpleName();
                }
                // The view must be under a UIApplication for the message to be added.
                UIApplication uiApp = getAncestorOfType(UIApplication.class);
                uiApp.addMessage(new ApplicationMessage("{0}", new Object[] { msg }, ApplicationMessage.ERROR));
            }
        }
        // Runs even after a failed load, so the page still draws with the error message.
        super.processRender(context);
    }
}
