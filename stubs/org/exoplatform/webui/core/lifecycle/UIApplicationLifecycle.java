/*
 * Stand-in for the portal's web UI framework (not served by any registry): the lifecycle of a
 * portlet application.
 */
package org.exoplatform.webui.core.lifecycle;

public class UIApplicationLifecycle extends Lifecycle {
}
