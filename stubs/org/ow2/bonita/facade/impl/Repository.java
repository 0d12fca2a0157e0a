/*
 * Stand-in for the workflow engine (not served by any registry): its state, in memory and one
 * per JVM.
 */
package org.ow2.bonita.facade.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.runtime.ProcessInstance;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;

public class Repository {

    public static final Map<ProcessDefinitionUUID, ProcessDefinition> processes = new LinkedHashMap<ProcessDefinitionUUID, ProcessDefinition>();

    public static final Map<ProcessInstanceUUID, ProcessInstance> instances = new LinkedHashMap<ProcessInstanceUUID, ProcessInstance>();
}
