/*
 * One table definition: the table name and the ordered Field entries that RealmSchemaFactory adds
 * to it.
 */
package org.apache.cordova.plotpad.dto;

import java.util.List;

public class InitObjectData {
    private String tableName;
    private List<Field> fields;

    public InitObjectData() {
    }

    public String getTableName() {
        return tableName;
    }

    public List<Field> getFields() {
        return fields;
    }
}
