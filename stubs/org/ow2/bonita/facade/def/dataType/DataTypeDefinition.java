/*
 * Stand-in for the workflow engine (not served by any registry): the type of a data field. Its
 * value is the basic type's name (STRING, INTEGER, FLOAT, BOOLEAN, DATETIME) or an
 * EnumerationTypeDefinition.
 */
package org.ow2.bonita.facade.def.dataType;

public class DataTypeDefinition {

    private Object value;

    public DataTypeDefinition(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
