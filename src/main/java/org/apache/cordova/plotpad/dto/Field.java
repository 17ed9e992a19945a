/*
 * Describes one column to add to a table: its name, its value type name, the kind of field and
 * optional Realm attributes.
 */
package org.apache.cordova.plotpad.dto;

import io.realm.FieldAttribute;

import java.util.List;

import org.apache.cordova.plotpad.model.FieldType;

public class Field {
    private String name;
    private String valueType;
    private FieldType type;
    private List<FieldAttribute> attributes;

    public Field() {
    }

    /**
     * A missing kind defaults to FIELD, so entries without one become plain columns.
     */
    public FieldType getFieldType() {
        return type == null ? FieldType.FIELD : type;
    }

    public List<FieldAttribute> getAttributes() {
        return attributes;
    }

    public String getName() {
        return name;
    }

    public String getValueType() {
        return valueType;
    }
}
