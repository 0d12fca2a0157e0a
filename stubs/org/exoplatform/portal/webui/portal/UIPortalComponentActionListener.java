/*
 * Stand-in for the portal (not served by any registry): its listeners for portal containers.
 */
package org.exoplatform.portal.webui.portal;

import org.exoplatform.webui.core.UIComponent;
import org.exoplatform.webui.core.UIContainer;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;

public class UIPortalComponentActionListener {

    /**
     * Shows the child named by "objectId" and hides its siblings.
     */
    public static class ViewChildActionListener extends EventListener<UIContainer> {

        public void execute(Event<UIContainer> event) throws Exception {
            String id = event.getRequestContext().getRequestParameter(UIComponent.OBJECTID);
            for (UIComponent child : event.getSource().getChildren()) {
                child.setRendered(child.getId().equals(id));
            }
        }
    }
}
