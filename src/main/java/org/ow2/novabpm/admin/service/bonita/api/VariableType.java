package org.ow2.novabpm.admin.service.bonita.api;

/**
 * Declared type of a process variable
 */
public enum VariableType {
    STRING, INTEGER, FLOAT, BOOLEAN, DATETIME, ENUMERATION
}
