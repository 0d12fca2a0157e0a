package org.ow2.novabpm.admin.webui.commons;

import org.ow2.novabpm.admin.webui.novaview.UINovaViewFactory;

/**
 * Link of a grid column: the event fired on the factory, with the value of the id field as
 * objectId and the value of each param under its name
 */
public class NovaLink {

    private String idField;

    private UINovaViewFactory factory;

    private String event;

    private String[] params;

    public NovaLink(String idField, UINovaViewFactory factory, String event, String[] params) {
        this.idField = idField;
        this.factory = factory;
        this.event = event;
        this.params = params;
    }

    public String getIdField() {
        return idField;
    }

    public UINovaViewFactory getFactory() {
        return factory;
    }

    public String getEvent() {
        return event;
    }

    public String[] getParams() {
        return params;
    }
}
