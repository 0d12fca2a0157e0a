/*
 * Stand-in for the portal's web UI framework (not served by any registry): a form input named
 * by its id. It renders a text field and takes the request parameter of its name.
 */
package org.exoplatform.webui.form;

import groovy.xml.XmlUtil;

import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.core.UIComponent;

public class UIFormInputBase<T> extends UIComponent {

    protected T value;

    public UIFormInputBase(String name, String bindingField, T value) {
        setId(name);
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public void decode(WebuiRequestContext context) throws Exception {
        value = (T) context.getRequestParameter(getName());
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        context.getWriter().write("<input type=\"text\" name=\"" + XmlUtil.escapeXml(getName()) + "\" value=\""
                + XmlUtil.escapeXml(value == null ? "" : value.toString()) + "\"/>");
    }
}
