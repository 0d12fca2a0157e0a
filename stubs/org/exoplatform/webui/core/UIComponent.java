/*
 * Stand-in for the portal's web UI framework (not served by any registry): a component of the
 * page, with its configuration, its events and its rendering through a Groovy template.
 */
package org.exoplatform.webui.core;

import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import groovy.text.SimpleTemplateEngine;
import groovy.text.Template;

import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.webui.application.WebuiRequestContext;
import org.exoplatform.webui.config.annotation.ComponentConfig;
import org.exoplatform.webui.config.annotation.ComponentConfigs;
import org.exoplatform.webui.config.annotation.EventConfig;
import org.exoplatform.webui.event.Event;
import org.exoplatform.webui.event.EventListener;

/**
 * This stub renders a component only through its config's Groovy template. The template is read
 * from the classpath at the path after ":/", so "app:/groovy/UITaskTree.gtmpl" is read as
 * "groovy/UITaskTree.gtmpl", and it is compiled once per path and cached for all components.
 * processAction runs a listener only when the listener's simple class name is the event name plus
 * "ActionListener". A component without a config ignores every event and renders nothing.
 */
public class UIComponent {

    public static final String OBJECTID = "objectId";

    // The request parameters naming the component an event is fired on, and the event.
    public static final String COMPONENT = "portal:componentId";

    public static final String ACTION = "portal:action";

    private static int generatedIds = 0;

    private static Map<String, Template> templates = new HashMap<String, Template>();

    private String id;

    private UIComponent parent;

    private boolean rendered = true;

    private ComponentConfig config;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return id;
    }

    public UIComponent getParent() {
        return parent;
    }

    public void setParent(UIComponent parent) {
        this.parent = parent;
    }

    public boolean isRendered() {
        return rendered;
    }

    public UIComponent setRendered(boolean rendered) {
        this.rendered = rendered;
        return this;
    }

    public void setComponentConfig(Class<?> type, String configId) {
        config = findConfig(type, configId);
    }

    public <T> T getAncestorOfType(Class<T> type) {
        for (UIComponent c = parent; c != null; c = c.parent) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    public <T> T getApplicationComponent(Class<T> type) {
        return ExoContainerContext.getCurrentContainer().getComponentInstanceOfType(type);
    }

    /**
     * Creates a component with the config of that id, looked up among the type's own configs,
     * then among those of the application this component belongs to. A null id is generated.
     */
    public <T extends UIComponent> T createUIComponent(Class<T> type, String configId, String id) throws Exception {
        T component = type.getDeclaredConstructor().newInstance();
        component.setId(id != null ? id : "uic" + (++generatedIds));
        ComponentConfig config = findConfig(type, configId);
        UIApplication application = this instanceof UIApplication ? (UIApplication) this
                : getAncestorOfType(UIApplication.class);
        if (config == null && application != null) {
            config = findConfig(application.getClass(), configId);
        }
        ((UIComponent) component).config = config;
        return component;
    }

    private static ComponentConfig findConfig(Class<?> type, String configId) {
        List<ComponentConfig> configs = new ArrayList<ComponentConfig>();
        if (type.getAnnotation(ComponentConfig.class) != null) {
            configs.add(type.getAnnotation(ComponentConfig.class));
        }
        if (type.getAnnotation(ComponentConfigs.class) != null) {
            configs.addAll(Arrays.asList(type.getAnnotation(ComponentConfigs.class).value()));
        }
        for (ComponentConfig c : configs) {
            if (c.id().equals(configId == null ? "" : configId)) {
                return c;
            }
        }
        return null;
    }

    public UIComponent findComponentById(String id) {
        return id.equals(this.id) ? this : null;
    }

    /**
     * The URL that fires the named event on this component.
     */
    public String event(String name) throws Exception {
        return event(name, null);
    }

    public String event(String name, String beanId) throws Exception {
        String url = "?" + COMPONENT + "=" + URLEncoder.encode(id, "UTF-8") + "&" + ACTION + "=" + name;
        if (beanId != null) {
            url += "&" + OBJECTID + "=" + URLEncoder.encode(beanId, "UTF-8");
        }
        return url;
    }

    /**
     * Decodes the request through the config's lifecycle, then runs the listeners of the event.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void processAction(String name, WebuiRequestContext context) throws Exception {
        if (config == null) {
            return;
        }
        config.lifecycle().getDeclaredConstructor().newInstance().processDecode(this, context);
        for (EventConfig eventConfig : config.events()) {
            for (Class<? extends EventListener> type : eventConfig.listeners()) {
                if (type.getSimpleName().equals(name + "ActionListener")) {
                    type.getDeclaredConstructor().newInstance().execute(new Event(this, context));
                }
            }
        }
    }

    public void processRender(WebuiRequestContext context) throws Exception {
        renderTemplate(context);
    }

    /**
     * Renders the config's template with "uicomponent" bound to this component. Returns false
     * when there is no template.
     */
    protected boolean renderTemplate(WebuiRequestContext context) throws Exception {
        if (config == null || config.template().length() == 0) {
            return false;
        }
        String path = config.template().substring(config.template().indexOf(":/") + 2);
        Template template = templates.get(path);
        if (template == null) {
            InputStreamReader reader = new InputStreamReader(
                    UIComponent.class.getClassLoader().getResourceAsStream(path), "UTF-8");
            template = new SimpleTemplateEngine(UIComponent.class.getClassLoader()).createTemplate(reader);
            templates.put(path, template);
        }
        Map<String, Object> binding = new HashMap<String, Object>();
        binding.put("uicomponent", this);
        template.make(binding).writeTo(context.getWriter());
        return true;
    }
}
