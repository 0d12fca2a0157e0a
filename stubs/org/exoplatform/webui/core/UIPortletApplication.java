/*
 * Stand-in for the portal's web UI framework (not served by any registry): a portlet's root
 * component.
 */
package org.exoplatform.webui.core;

public class UIPortletApplication extends UIApplication {
}
