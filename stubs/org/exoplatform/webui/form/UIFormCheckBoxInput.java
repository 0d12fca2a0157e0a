/*
 * Stand-in for the portal's web UI framework (not served by any registry): a checkbox, checked
 * when its parameter is submitted.
 */
package org.exoplatform.webui.form;

import groovy.xml.XmlUtil;

import org.exoplatform.webui.application.WebuiRequestContext;

public class UIFormCheckBoxInput<T> extends UIFormInputBase<T> {

    private boolean checked;

    public UIFormCheckBoxInput(String name, String bindingField, T value) {
        super(name, bindingField, value);
        checked = Boolean.TRUE.equals(value);
    }

    public boolean isChecked() {
        return checked;
    }

    public void decode(WebuiRequestContext context) throws Exception {
        checked = context.getRequestParameter(getName()) != null;
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        context.getWriter().write("<input type=\"checkbox\" name=\"" + XmlUtil.escapeXml(getName()) + "\" value=\"true\""
                + (checked ? " checked=\"checked\"" : "") + "/>");
    }
}
