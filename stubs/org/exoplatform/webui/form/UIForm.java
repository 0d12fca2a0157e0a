/*
 * Stand-in for the portal's web UI framework (not served by any registry): a form, whose
 * children are its inputs.
 */
package org.exoplatform.webui.form;

import org.exoplatform.webui.core.UIContainer;

public class UIForm extends UIContainer {

    public void addUIFormInput(UIFormInputBase<?> input) {
        addChild(input);
    }
}
