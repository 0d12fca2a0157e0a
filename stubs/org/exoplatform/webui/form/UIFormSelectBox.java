/*
 * Stand-in for the portal's web UI framework (not served by any registry): a select box, whose
 * value is the selected option's.
 */
package org.exoplatform.webui.form;

import java.util.List;

import groovy.xml.XmlUtil;

import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.core.model.SelectItemOption;

public class UIFormSelectBox extends UIFormInputBase<String> {

    private List<SelectItemOption<String>> options;

    public UIFormSelectBox(String name, String bindingField, List<SelectItemOption<String>> options) {
        super(name, bindingField, null);
        this.options = options;
        for (SelectItemOption<String> option : options) {
            if (option.isSelected()) {
                value = option.getValue();
            }
        }
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        StringBuilder html = new StringBuilder("<select name=\"" + XmlUtil.escapeXml(getName()) + "\">");
        for (SelectItemOption<String> option : options) {
            html.append("<option value=\"" + XmlUtil.escapeXml(option.getValue()) + "\""
                    + (option.getValue().equals(value) ? " selected=\"selected\">" : ">")
                    + XmlUtil.escapeXml(option.getLabel()) + "</option>");
        }
        context.getWriter().write(html + "</select>");
    }
}
