/*
 * Stand-in for the portal's web UI framework (not served by any registry): a text input.
 */
package org.exoplatform.webui.form;

public class UIFormTextAreaInput extends UIFormInputBase<String> {

    public UIFormTextAreaInput(String name, String bindingField, String value) {
        super(name, bindingField, value);
    }
}
