/*
 * Stand-in for the portal's web UI framework (not served by any registry): several
 * configurations on one class, told apart by their id.
 */
package org.exoplatform.webui.config.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ComponentConfigs {

    ComponentConfig[] value();
}
