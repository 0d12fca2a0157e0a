/*
 * Stand-in for the workflow engine (not served by any registry): an enumeration type, with its
 * values in declared order.
 */
package org.ow2.bonita.facade.def.dataType;

import java.util.List;

public class EnumerationTypeDefinition {

    private List<String> enumerationValues;

    public EnumerationTypeDefinition(List<String> enumerationValues) {
        this.enumerationValues = enumerationValues;
    }

    public List<String> getEnumerationValues() {
        return enumerationValues;
    }
}
