/*
 * Names each schema field kind by its value type name and its FieldType, which picks the write
 * procedure; the one-argument constructor defaults to FieldType.FIELD. Every list constant reuses
 * its element's value type name with FieldType.LIST.
 */
package org.apache.cordova.plotpad.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.apache.cordova.plotpad.common.FieldInfoSerializer;

/**
 * Serialized through FieldInfoSerializer, not the default enum form.
 */
@JsonSerialize(using = FieldInfoSerializer.class)
public enum FieldInfo {
    INTEGER("Integer"),
    BOOLEAN("Boolean"),
    STRING("String"),
    DATE("Date"),
    FLOAT("Float"),
    DOUBLE("Double"),
    /**
     * Has no value type name; the linked type is read from the written data.
     */
    LINK("", FieldType.LINK),
    INTEGER_LIST("Integer", FieldType.LIST),
    BOOLEAN_LIST("Boolean", FieldType.LIST),
    STRING_LIST("String", FieldType.LIST),
    DATE_LIST("Date", FieldType.LIST),
    FLOAT_LIST("Float", FieldType.LIST),
    DOUBLE_LIST("Double", FieldType.LIST);

    private String valueType;
    private FieldType type;

    FieldInfo(String valueType, FieldType type){
        this.valueType = valueType;
        this.type = type;
    }

    FieldInfo(String valueType){
        this(valueType, FieldType.FIELD);
    }

    public String getValueType() {
        return valueType;
    }

    public FieldType getType() {
        return type;
    }
}
