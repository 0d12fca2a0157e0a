/*
 * Stand-in for the workflow engine (not served by any registry): an identifier, a readable
 * value such as "leave$1.0$3$review".
 */
package org.ow2.bonita.facade.uuid;

import java.io.Serializable;

public abstract class AbstractUUID implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    protected AbstractUUID(String value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value.equals(((AbstractUUID) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
