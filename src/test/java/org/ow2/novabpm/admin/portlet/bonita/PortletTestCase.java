/*
 * Base for portlet tests that keep the last rendered HTML in page and act on what it shows. open
 * builds a PortalServer for one user, takes the named portlet and renders it once. After that,
 * fire, click and submit each turn an event, link or form action into a parameter map and serve
 * the portlet again, which replaces page. links, selected and messages read text back out of page
 * with regular expressions. page stays null until open runs, so open must come first.
 */
package org.ow2.novabpm.admin.portlet.bonita;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.exoplatform.portal.application.PortalServer;
import org.exoplatform.webui.core.UIApplication;
import org.junit.jupiter.api.BeforeEach;
import org.ow2.novabpm.admin.service.bonita.api.Process;
import org.ow2.novabpm.admin.service.bonita.api.WorkflowServiceContainer;

/**
 * Drives a portlet as the start serves it: follows the links and submits the forms of the page.
 */
abstract class PortletTestCase {

    protected WorkflowServiceContainer service = new WorkflowServiceContainer();

    protected UIApplication portlet;

    protected String page;

    /**
     * Runs before each test, so processes deployed by earlier tests do not carry over.
     */
    @BeforeEach
    void deleteProcesses() throws Exception {
        for (Process p : service.getProcesses()) {
            service.deleteProcess(p.getProcessId());
        }
    }

    protected void open(String portletName, String userName) throws Exception {
        portlet = new PortalServer(userName).getPortlet(portletName);
        // Empty parameters carry no component id, so this first render runs no event.
        serve(new HashMap<String, String>(), new HashMap<String, byte[]>());
    }

    protected void deploy(String file) throws Exception {
        // The leading "/" makes the file resolve from the classpath root rather than this package.
        service.deployProcess(PortletTestCase.class.getResourceAsStream("/" + file).readAllBytes());
    }

    /**
     * process is an index into getProcesses, so start(0) starts the first process listed.
     */
    protected String start(int process) throws Exception {
        return service.startProcess(service.getProcesses().get(process).getProcessId(), null);
    }

    protected String serve(Map<String, String> params, Map<String, byte[]> uploads) throws Exception {
        page = PortalServer.serve(portlet, params, uploads);
        return page;
    }

    protected String fire(String componentId, String event, String objectId) throws Exception {
        return follow("?portal:componentId=" + componentId + "&portal:action=" + event + "&objectId=" + objectId);
    }

    private String follow(String url) throws Exception {
        // url is a query string starting with "?", as the rendered hrefs are.
        return serve(query(url), new HashMap<String, byte[]>());
    }

    protected String click(String text) throws Exception {
        return click(text, 0);
    }

    /**
     * Follows the n-th link of that text.
     */
    protected String click(String text, int n) throws Exception {
        // Group 1 is the href and group 2 the link text; links whose text contains other tags
        // never match.
        Matcher m = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(page);
        while (m.find()) {
            // n counts down only on matching text, so click("Edit", 1) passes the first "Edit" (n
            // goes 1 to 0) and follows the second.
            if (m.group(2).trim().equals(text) && n-- == 0) {
                return follow(m.group(1));
            }
        }
        // fail throws, so the return only satisfies the compiler.
        fail("no link " + text + " in " + links());
        return null;
    }

    protected String submit(String formClass, Map<String, byte[]> uploads, String... fields) throws Exception {
        // formClass is matched as the exact class attribute, which must come before action.
        Matcher m = Pattern.compile("<form class=\"" + formClass + "\"[^>]*action=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find(), "no form " + formClass);
        Map<String, String> params = query(m.group(1));
        // fields alternate name and value, so an odd count throws. A field overrides any parameter
        // of the same name from the form's action.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return serve(params, uploads != null ? uploads : new HashMap<String, byte[]>());
    }

    private static Map<String, String> query(String url) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Hrefs in the HTML carry "&amp;", and substring(1) drops the "?". Every pair needs an
        // "=", and a later duplicate name overwrites an earlier one.
        for (String pair : url.replace("&amp;", "&").substring(1).split("&")) {
            params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                    URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        return params;
    }

    protected List<String> links() {
        return find("<a [^>]*>([^<]*)</a>");
    }

    /**
     * The selected entries of the headers, outermost first.
     */
    protected List<String> selected() {
        // The anchor is optional, so both linked and plain selected tabs are read.
        return find("class=\"SelectedTab\"[^>]*>(?:<a [^>]*>)?([^<]*)<");
    }

    protected List<String> messages() {
        return find("<div class=\"UIPopupMessages\">([^<]*)</div>");
    }

    /**
     * Gives each match's first group, trimmed and in page order, or an empty list.
     */
    private List<String> find(String regex) {
        List<String> found = new ArrayList<String>();
        Matcher m = Pattern.compile(regex).matcher(page);
        while (m.find()) {
            found.add(m.group(1).trim());
        }
        return found;
    }
}
