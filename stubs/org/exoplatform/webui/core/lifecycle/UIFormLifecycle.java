/*
 * Stand-in for the portal's web UI framework (not served by any registry): before a form's
 * event, each of its inputs takes its submitted value.
 */
package org.exoplatform.webui.core.lifecycle;

import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.core.UIComponent;
import org.exoplatform.webui.form.UIForm;
import org.exoplatform.webui.form.UIFormInputBase;

public class UIFormLifecycle extends Lifecycle {

    public void processDecode(UIComponent uicomponent, WebuiRequestContext context) throws Exception {
        for (UIComponent child : ((UIForm) uicomponent).getChildren()) {
            if (child instanceof UIFormInputBase) {
                ((UIFormInputBase<?>) child).decode(context);
            }
        }
    }
}
