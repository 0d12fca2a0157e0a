/*
 * Stand-in for the portal's web UI framework (not served by any registry): the configuration of
 * a component, read at creation.
 */
package org.exoplatform.webui.config.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.exoplatform.webui.core.lifecycle.Lifecycle;

@Retention(RetentionPolicy.RUNTIME)
public @interface ComponentConfig {

    String id() default "";

    String template() default "";

    Class<? extends Lifecycle> lifecycle() default Lifecycle.class;

    EventConfig[] events() default {};
}
