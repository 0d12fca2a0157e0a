/*
 * Stand-in for the portal's web UI framework (not served by any registry): one option of a
 * select box.
 */
package org.exoplatform.webui.core.model;

public class SelectItemOption<T> {

    private String label;

    private T value;

    private boolean selected;

    public SelectItemOption(String label, T value) {
        this(label, value, null, null, false);
    }

    public SelectItemOption(String label, T value, String description, String icon, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public T getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}
