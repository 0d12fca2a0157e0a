/*
 * Tab container whose listener closes all of its views through the enclosing UINovaViewManagement.
 */
package org.ow2.novabpm.admin.webui.novaview;

import java.util.ArrayList;

import org.exoplatform.webui.core.UIComponent;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;

/**
 * Container of views shown as tabs, each of which can be closed
 */
public class UINovaViewTabulation extends UINovaViewContainer {

    /**
     * Closes every tab
     */
    public static class CloseAllViewActionListener extends EventListener<UINovaViewTabulation> {

        public void execute(Event<UINovaViewTabulation> event) throws Exception {
            UINovaViewTabulation tabs = event.getSource();
            UINovaViewManagement viewMgt = tabs.getAncestorOfType(UINovaViewManagement.class);
            // Iterates over a copy: each closeView removes a child from tabs, which would
            // otherwise change the list being looped over.
            for (UIComponent view : new ArrayList<UIComponent>(tabs.getChildren())) {
                viewMgt.closeView(view.getId());
            }
        }
    }
}
