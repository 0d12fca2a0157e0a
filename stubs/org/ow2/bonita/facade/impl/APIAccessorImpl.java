/*
 * Stand-in for the workflow engine (not served by any registry): the entry to its APIs. Every
 * instance sees the same engine.
 */
package org.ow2.bonita.facade.impl;

import org.ow2.bonita.facade.ManagementAPI;
import org.ow2.bonita.facade.QueryDefinitionAPI;
import org.ow2.bonita.facade.RuntimeAPI;

public class APIAccessorImpl {

    public ManagementAPI getManagementAPI() {
        return new ManagementAPI();
    }

    public QueryDefinitionAPI getQueryDefinitionAPI() {
        return new QueryDefinitionAPI();
    }

    public RuntimeAPI getRuntimeAPI() {
        return new RuntimeAPI();
    }
}
