package org.ow2.novabpm.admin.webui.commons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row of a grid: the values set on it, else those of the bean's getters, and its actions
 */
public class NovaData {

    private Object bean;

    private Map<String, Object> values = new HashMap<String, Object>();

    private List<NovaAction> actions = new ArrayList<NovaAction>();

    public NovaData(Object bean) {
        this.bean = bean;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * @return the value set under the key, else the bean's getKey(), else null
     */
    public Object get(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        try {
            return bean.getClass().getMethod("get" + key).invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }

    public void addAction(NovaAction action) {
        actions.add(action);
    }

    public List<NovaAction> getActions() {
        return actions;
    }
}
