/*
 * Stand-in for the workflow engine (not served by any registry): deploys XPDL processes,
 * undeploys and deletes them.
 */
package org.ow2.bonita.facade;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ow2.bonita.facade.def.dataType.DataTypeDefinition;
import org.ow2.bonita.facade.def.dataType.EnumerationTypeDefinition;
import org.ow2.bonita.facade.def.majorElement.ActivityDefinition;
import org.ow2.bonita.facade.def.majorElement.DataFieldDefinition;
import org.ow2.bonita.facade.def.majorElement.ProcessDefinition;
import org.ow2.bonita.facade.impl.Repository;
import org.ow2.bonita.facade.runtime.ProcessInstance;
import org.ow2.bonita.facade.uuid.ProcessDefinitionUUID;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagementAPI {

    /**
     * Deploys every WorkflowProcess of the file, or none when one of them is already deployed.
     */
    public void deploy(byte[] xpdl) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xpdl)).getDocumentElement();
        List<ProcessDefinition> processes = new ArrayList<ProcessDefinition>();
        for (Element p : elements(root, "WorkflowProcess")) {
            String version = text(p, "Version") != null ? text(p, "Version") : "1.0";
            ProcessDefinition process = new ProcessDefinition(new ProcessDefinitionUUID(p.getAttribute("Id") + "$" + version),
                    name(p), version, text(first(p, "ProcessHeader"), "Description"));
            if (Repository.processes.containsKey(process.getUUID())) {
                throw new IllegalStateException("Process " + process.getName() + " version " + process.getVersion()
                        + " is already deployed");
            }
            for (Element f : elements(p, "DataField")) {
                Object type = null;
                if (first(f, "BasicType") != null) {
                    type = first(f, "BasicType").getAttribute("Type");
                } else if (first(f, "EnumerationType") != null) {
                    List<String> values = new ArrayList<String>();
                    for (Element v : elements(f, "EnumerationValue")) {
                        values.add(v.getAttribute("Name"));
                    }
                    type = new EnumerationTypeDefinition(values);
                }
                process.getDataFields().add(new DataFieldDefinition(f.getAttribute("Id"), new DataTypeDefinition(type),
                        text(f, "InitialValue")));
            }
            for (Element a : elements(p, "Activity")) {
                process.getActivities().add(new ActivityDefinition(a.getAttribute("Id"), name(a), text(a, "Description"),
                        text(a, "Performer"), text(a, "Limit")));
            }
            for (Element t : elements(p, "Transition")) {
                process.getTransitions().add(new String[] { t.getAttribute("From"), t.getAttribute("To") });
            }
            processes.add(process);
        }
        if (processes.isEmpty()) {
            throw new IllegalArgumentException("The file holds no XPDL WorkflowProcess");
        }
        for (ProcessDefinition process : processes) {
            Repository.processes.put(process.getUUID(), process);
        }
    }

    public void undeploy(ProcessDefinitionUUID uuid) {
        Repository.processes.get(uuid).setState("UNDEPLOYED");
    }

    /**
     * Removes the process and its instances.
     */
    public void deleteProcess(ProcessDefinitionUUID uuid) {
        Repository.processes.remove(uuid);
        for (Iterator<ProcessInstance> ite = Repository.instances.values().iterator(); ite.hasNext();) {
            if (ite.next().getProcessDefinitionUUID().equals(uuid)) {
                ite.remove();
            }
        }
    }

    private static List<Element> elements(Element parent, String localName) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element first(Element parent, String localName) {
        List<Element> list = parent == null ? new ArrayList<Element>() : elements(parent, localName);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element parent, String localName) {
        Element e = first(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    private static String name(Element e) {
        return e.getAttribute("Name").length() > 0 ? e.getAttribute("Name") : e.getAttribute("Id");
    }
}
