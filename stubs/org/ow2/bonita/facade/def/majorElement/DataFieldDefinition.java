/*
 * Stand-in for the workflow engine (not served by any registry): a data field of a process.
 */
package org.ow2.bonita.facade.def.majorElement;

import org.ow2.bonita.facade.def.dataType.DataTypeDefinition;

public class DataFieldDefinition {

    private String name;

    private DataTypeDefinition dataType;

    private String initialValue;

    public DataFieldDefinition(String name, DataTypeDefinition dataType, String initialValue) {
        this.name = name;
        this.dataType = dataType;
        this.initialValue = initialValue;
    }

    public String getName() {
        return name;
    }

    public DataTypeDefinition getDataType() {
        return dataType;
    }

    public String getInitialValue() {
        return initialValue;
    }
}
