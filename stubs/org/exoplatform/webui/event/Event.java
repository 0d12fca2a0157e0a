/*
 * Stand-in for the portal's web UI framework (not served by any registry): an event fired on a
 * component by a request.
 */
package org.exoplatform.webui.event;

import org.exoplatform.webui.application.WebuiRequestContext;

public class Event<T> {

    private T source;

    private WebuiRequestContext requestContext;

    public Event(T source, WebuiRequestContext requestContext) {
        this.source = source;
        this.requestContext = requestContext;
    }

    public T getSource() {
        return source;
    }

    public WebuiRequestContext getRequestContext() {
        return requestContext;
    }
}
