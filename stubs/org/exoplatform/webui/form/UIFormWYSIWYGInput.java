/*
 * Stand-in for the portal's web UI framework (not served by any registry): a text input.
 */
package org.exoplatform.webui.form;

public class UIFormWYSIWYGInput extends UIFormInputBase<String> {

    public UIFormWYSIWYGInput(String name, String bindingField, String value) {
        super(name, bindingField, value);
    }
}
