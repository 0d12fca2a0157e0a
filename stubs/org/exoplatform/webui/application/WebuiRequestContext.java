/*
 * Stand-in for the portal's web UI framework (not served by any registry): the request being
 * served, with its parameters, uploaded files and the writer the page is rendered to.
 */
package org.exoplatform.webui.application;

import java.io.Writer;
import java.util.Map;

import org.exoplatform.webui.core.UIComponent;

public class WebuiRequestContext {

    private static ThreadLocal<WebuiRequestContext> current = new ThreadLocal<WebuiRequestContext>();

    private Map<String, String> parameters;

    private Map<String, byte[]> uploads;

    private Writer writer;

    public WebuiRequestContext(Map<String, String> parameters, Map<String, byte[]> uploads, Writer writer) {
        this.parameters = parameters;
        this.uploads = uploads;
        this.writer = writer;
    }

    public static WebuiRequestContext getCurrentInstance() {
        return current.get();
    }

    public static void setCurrentInstance(WebuiRequestContext context) {
        current.set(context);
    }

    public String getRequestParameter(String name) {
        return parameters.get(name);
    }

    public byte[] getUploadedFile(String name) {
        return uploads.get(name);
    }

    public Writer getWriter() {
        return writer;
    }

    public void addUIComponentToUpdateByAjax(UIComponent component) {
        // the whole page is rendered again after each request
    }
}
