/*
 * Stand-in for the portal's web UI framework (not served by any registry): a text input.
 */
package org.exoplatform.webui.form;

public class UIFormRadioBoxInput extends UIFormInputBase<String> {

    public UIFormRadioBoxInput(String name, String bindingField, String value) {
        super(name, bindingField, value);
    }
}
