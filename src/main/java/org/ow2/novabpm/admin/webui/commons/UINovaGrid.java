/*
 * Holds what the grid shows: the ordered column names, the rows as NovaData, a NovaLink per linked
 * column, the columns shown as icons, and the names of the row actions to show. A view fills it in
 * from init or updateData, and it is drawn through the template named in its config. Each setter
 * replaces its whole list or map, while the header list can also be edited one column at a time.
 */
package org.ow2.novabpm.admin.webui.commons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.core.UIComponent;

/**
 * Table of a view: a column per header, with links and icons, and the visible actions of each row
 */
@ComponentConfig(template = "system:/groovy/novabpm/commons/webui/UINovaGrid.gtmpl")
public class UINovaGrid extends UIComponent {

    /**
     * Column order is the order of this list. setHeader copies into a new ArrayList, so addHeader
     * and removeHeader keep working after it.
     */
    private List<String> header = new ArrayList<String>();

    /**
     * Names of the row actions to show. setVisibleAction sets it to Arrays.asList, which is
     * fixed-size, so it is replaced as a whole and never added to.
     */
    private List<String> visibleAction = new ArrayList<String>();

    private List<String> iconifiable = new ArrayList<String>();

    /**
     * Keyed by column name. A column with no entry has no link: getLink returns null for it.
     */
    private Map<String, NovaLink> links = new HashMap<String, NovaLink>();

    private List<NovaData> data = new ArrayList<NovaData>();

    /**
     * True unless a view turns the actions column off.
     */
    private boolean showAction = true;

    public List<String> getHeader() {
        return header;
    }

    public void setHeader(String[] header) {
        this.header = new ArrayList<String>(Arrays.asList(header));
    }

    public void addHeader(String column) {
        header.add(column);
    }

    public void removeHeader(String column) {
        // List.remove(Object) drops only the first equal name; a name that is not in the list
        // leaves it unchanged.
        header.remove(column);
    }

    public void resetHeader() {
        header.clear();
    }

    public List<String> getVisibleAction() {
        return visibleAction;
    }

    public void setVisibleAction(String[] actions) {
        visibleAction = Arrays.asList(actions);
    }

    public boolean isIconifiable(String column) {
        return iconifiable.contains(column);
    }

    public void setIconifiable(String[] columns) {
        iconifiable = Arrays.asList(columns);
    }

    public NovaLink getLink(String column) {
        return links.get(column);
    }

    public void setLink(Map<String, NovaLink> links) {
        this.links = links;
    }

    public List<NovaData> getData() {
        return data;
    }

    public void setData(List<NovaData> data) {
        this.data = data;
    }

    public boolean isShowAction() {
        return showAction;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }
}
