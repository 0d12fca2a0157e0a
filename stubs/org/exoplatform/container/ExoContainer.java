/*
 * Stand-in for the portal's service container (not served by any registry): one instance per
 * class, registered by the start.
 */
package org.exoplatform.container;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExoContainer {

    private Map<Class<?>, Object> components = new LinkedHashMap<Class<?>, Object>();

    public void registerComponentInstance(Object component) {
        components.put(component.getClass(), component);
    }

    public <T> T getComponentInstanceOfType(Class<T> type) {
        for (Object component : components.values()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }
}
