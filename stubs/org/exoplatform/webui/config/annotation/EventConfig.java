/*
 * Stand-in for the portal's web UI framework (not served by any registry): the listeners of an
 * event. The event's name is the listener's simple class name less "ActionListener".
 */
package org.exoplatform.webui.config.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.exoplatform.webui.event.EventListener;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventConfig {

    @SuppressWarnings("rawtypes")
    Class<? extends EventListener>[] listeners();
}
