/*
 * Per-table summary for the information response: the type name, a record count, and FieldInfo
 * entries keyed by string.
 */
package org.apache.cordova.plotpad.dto;

import java.util.Map;

import org.apache.cordova.plotpad.model.FieldInfo;

public class ObjectSchemaResponse {
    private String type;
    private int count;
    private Map<String, FieldInfo> propertyInfo;

    public ObjectSchemaResponse(int count, String type, Map<String, FieldInfo> propertyInfo) {
        this.count = count;
        this.type = type;
        this.propertyInfo = propertyInfo;
    }
}
