/*
 * Selects the write procedure for a field: list, plain value or link.
 */
package org.apache.cordova.plotpad.model;

public enum FieldType {
    LIST,
    FIELD,
    LINK
}
