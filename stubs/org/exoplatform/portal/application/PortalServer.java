/*
 * Stand-in for the portal (not served by any registry) and the start of the project: it fills
 * the container with the project's services and the sign-in stand-in, creates both portlets in
 * one JVM and serves them on 127.0.0.1.
 *
 * Usage: PortalServer <port> <user name>. GET /<PortletSimpleName> renders that portlet; a
 * request carrying a component id and an event name (query string or multipart form) runs the
 * event first.
 */
package org.exoplatform.portal.application;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.services.organization.auth.AuthenticationService;
import org.exoplatform.web.application.ApplicationMessage;
import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.core.UIApplication;
import org.exoplatform.webui.core.UIComponent;
import org.ow2.novabpm.admin.portlet.bonita.BonitaManagementPortlet;
import org.ow2.novabpm.admin.portlet.bonita.BonitaUserToolPortlet;
import org.ow2.novabpm.admin.security.SecurityService;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;

/**
 * Runs both portlets as single instances shared by every request, so component state carries over
 * from one request to the next. handle fills one parameter map, first from the query pairs and
 * then from the multipart form fields, so a form field replaces a query pair of the same name;
 * empty file parts are dropped. serve then binds the request context to the current thread, runs
 * the named event, turns a failure into an error message and renders the whole page.
 */
public class PortalServer implements HttpHandler {

    private Map<String, UIApplication> portlets = new HashMap<String, UIApplication>();

    public static void main(String[] args) throws Exception {
        PortalServer portal = new PortalServer(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", portal);
        server.start();
        System.out.println("Serving http://127.0.0.1:" + args[0] + "/BonitaManagementPortlet and /BonitaUserToolPortlet");
    }

    public PortalServer(String userName) throws Exception {
        ExoContainer container = ExoContainerContext.getCurrentContainer();
        container.registerComponentInstance(new AuthenticationService(userName));
        container.registerComponentInstance(new WorkflowServiceContainer());
        container.registerComponentInstance(new SecurityService());
        portlets.put("BonitaManagementPortlet", createPortlet(BonitaManagementPortlet.class));
        portlets.put("BonitaUserToolPortlet", createPortlet(BonitaUserToolPortlet.class));
    }

    public UIApplication getPortlet(String name) {
        return portlets.get(name);
    }

    private static UIApplication createPortlet(Class<? extends UIApplication> type) throws Exception {
        UIApplication portlet = type.getDeclaredConstructor().newInstance();
        portlet.setId(type.getSimpleName());
        portlet.setComponentConfig(type, null);
        return portlet;
    }

    /**
     * Runs the event the parameters name, if any, then renders the portlet's page.
     */
    public static String serve(UIApplication portlet, Map<String, String> parameters, Map<String, byte[]> uploads)
            throws Exception {
        StringWriter writer = new StringWriter();
        WebuiRequestContext context = new WebuiRequestContext(parameters, uploads, writer);
        WebuiRequestContext.setCurrentInstance(context);
        String componentId = parameters.get(UIComponent.COMPONENT);
        UIComponent target = componentId == null ? null : portlet.findComponentById(componentId);
        if (target != null) {
            try {
                target.processAction(parameters.get(UIComponent.ACTION), context);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                portlet.addMessage(new ApplicationMessage("{0}", new Object[] { msg }, ApplicationMessage.ERROR));
            }
        }
        writer.write("<html><head><meta charset=\"UTF-8\"><title>" + portlet.getId() + "</title><style>"
                + ".SelectedTab{font-weight:bold} .UIPopupMessages{color:red} table{border-collapse:collapse}"
                + " td,th{border:1px solid #999;padding:2px 6px}</style></head><body>");
        portlet.processRender(context);
        writer.write("</body></html>");
        return writer.toString();
    }

    public void handle(final HttpExchange exchange) {
        try {
            UIApplication portlet = portlets.get(exchange.getRequestURI().getPath().substring(1));
            if (portlet == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> parameters = new HashMap<String, String>();
            Map<String, byte[]> uploads = new HashMap<String, byte[]>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                RequestContext request = new RequestContext() {
                    public String getCharacterEncoding() {
                        return "UTF-8";
                    }

                    public String getContentType() {
                        return contentType;
                    }

                    public int getContentLength() {
                        return -1;
                    }

                    public InputStream getInputStream() {
                        return exchange.getRequestBody();
                    }
                };
                FileUpload upload = new FileUpload(new DiskFileItemFactory());
                for (List<FileItem> items : upload.parseParameterMap(request).values()) {
                    for (FileItem item : items) {
                        if (item.isFormField()) {
                            parameters.put(item.getFieldName(), item.getString("UTF-8"));
                        } else if (item.getSize() > 0) {
                            uploads.put(item.getFieldName(), item.get());
                        }
                    }
                }
            }
            byte[] page = serve(portlet, parameters, uploads).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            OutputStream out = exchange.getResponseBody();
            out.write(page);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }
}
