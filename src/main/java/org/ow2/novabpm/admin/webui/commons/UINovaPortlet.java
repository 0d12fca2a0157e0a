package org.ow2.novabpm.admin.webui.commons;

import org.exoplatform.webui.core.UIPortletApplication;

/**
 * Base of the Nova portlets
 */
public class UINovaPortlet extends UIPortletApplication {
}
