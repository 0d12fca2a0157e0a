/*
 * Stand-in for the portal's web UI framework (not served by any registry): a listener named in
 * an EventConfig.
 */
package org.exoplatform.webui.event;

public abstract class EventListener<T> {

    public abstract void execute(Event<T> event) throws Exception;
}
