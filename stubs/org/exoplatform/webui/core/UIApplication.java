/*
 * Stand-in for the portal's web UI framework (not served by any registry): the root of a
 * portlet. It keeps the popup messages, which are shown once below its children.
 */
package org.exoplatform.webui.core;

import java.util.ArrayList;
import java.util.List;

import groovy.xml.XmlUtil;

import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.application.WebuiRequestContext;

public class UIApplication extends UIContainer {

    private List<ApplicationMessage> messages = new ArrayList<ApplicationMessage>();

    public void addMessage(ApplicationMessage message) {
        messages.add(message);
    }

    /**
     * The popup messages are rendered by the application itself.
     */
    public UIComponent getUIPopupMessages() {
        return this;
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        super.processRender(context);
        for (ApplicationMessage message : messages) {
            context.getWriter().write("<div class=\"UIPopupMessages\">" + XmlUtil.escapeXml(message.getMessage()) + "</div>");
        }
        messages.clear();
    }
}
