/*
 * Stand-in for the portal's web UI framework (not served by any registry): what a component
 * does with the request before its event runs. This one does nothing.
 */
package org.exoplatform.webui.core.lifecycle;

import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.core.UIComponent;

public class Lifecycle {

    public void processDecode(UIComponent uicomponent, WebuiRequestContext context) throws Exception {
    }
}
