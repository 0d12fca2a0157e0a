/*
 * Stand-in for the portal's web UI framework (not served by any registry): a window that shows
 * its one child while it is shown.
 */
package org.exoplatform.webui.core;

import org.exoplatform.webui.application.WebuiRequestContext;

public class UIPopupWindow extends UIContainer {

    private int width;

    public UIPopupWindow() {
        setRendered(false);
    }

    public void setWindowSize(int width, int height) {
        this.width = width;
    }

    public void setUIComponent(UIComponent component) {
        getChildren().clear();
        addChild(component);
    }

    public void setShow(boolean show) {
        setRendered(show);
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        context.getWriter().write("<div class=\"UIPopupWindow\" style=\"width:" + width + "px\">");
        renderChildren();
        context.getWriter().write("</div>");
    }
}
