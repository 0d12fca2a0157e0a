package org.ow2.novabpm.admin.webui.commons;

/**
 * Action button of a grid row: the event fired on the grid's view, with the value of the id field
 * as objectId
 */
public class NovaAction {

    private String name;

    private String idField;

    public NovaAction(String name, String idField) {
        this.name = name;
        this.idField = idField;
    }

    public String getName() {
        return name;
    }

    public String getIdField() {
        return idField;
    }
}
