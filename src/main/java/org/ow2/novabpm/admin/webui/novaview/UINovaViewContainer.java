package org.ow2.novabpm.admin.webui.novaview;

import java.util.HashMap;
import java.util.Map;

import org.exoplatform.webui.core.UIContainer;

/**
 * Container of views, with a header entry per view
 */
public class UINovaViewContainer extends UIContainer {

    private String type;

    private Map<String, String> titles = new HashMap<String, String>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the title the view was added with, else its id
     */
    public String getViewTitle(String viewId) {
        return titles.get(viewId) != null ? titles.get(viewId) : viewId;
    }

    public void setViewTitle(String viewId, String title) {
        titles.put(viewId, title);
    }
}
