/*
 * Creates Realm tables from InitObjectData definitions on a DynamicRealm. Each Field is routed by
 * its FieldType to a builder that adds a plain column, a list of values, or a link to another
 * table. Value types for plain and list fields are resolved as java.lang classes. A table that
 * already exists is left as it is.
 */
package org.apache.cordova.plotpad.factory;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.plotpad.common.TriConsumer;
import org.apache.cordova.plotpad.dto.Field;
import org.apache.cordova.plotpad.dto.InitObjectData;
import org.apache.cordova.plotpad.model.FieldType;

public class RealmSchemaFactory {

    private static final String REALM_SCHEMA_FACTORY_TAG = "REALM_SCHEMA_FACTORY_TAG";
    /**
     * Value type names are short java.lang names: "String" resolves to java.lang.String, and any
     * name outside java.lang is not found.
     */
    private static final String SUPPORTED_TYPE_PACKAGE = "java.lang.";
    private static final Map<FieldType, TriConsumer<RealmSchema, RealmObjectSchema, Field>> fieldTypeToConsumerMap = new HashMap<FieldType, TriConsumer<RealmSchema, RealmObjectSchema, Field>>();

    static {
        fieldTypeToConsumerMap.put(FieldType.LIST, listTriConsumer());
        fieldTypeToConsumerMap.put(FieldType.LINK, linkTriConsumer());
        fieldTypeToConsumerMap.put(FieldType.FIELD, fieldTriConsumer());
    }

    public void createSchemaIfNotExists(InitObjectData objectData, DynamicRealm dynamicRealm) {
        createSchema(dynamicRealm.getSchema(), objectData.getTableName(), objectData.getFields());
    }

    private void createSchema(RealmSchema schema, String objectTypeName, List<Field> fields) {
        // An existing table is left untouched, so fields added to its definition later are not
        // applied.
        if (schema.get(objectTypeName) != null){
            return;
        }

        RealmObjectSchema objectSchema = schema.create(objectTypeName);

        // Fields are added in list order; an unsupported value type skips only that list or plain
        // field.
        for (Field field : fields) {
            fieldTypeToConsumerMap.get(field.getFieldType()).accept(schema, objectSchema, field);
        }
    }

    private static TriConsumer<RealmSchema, RealmObjectSchema, Field> linkTriConsumer() {
        return (schema, objectSchema, field) -> {
            // The linked table is looked up by valueType in the same schema, so it must already
            // exist when this field is added.
            RealmObjectSchema fieldObjectSchema = schema.get(field.getValueType());
            objectSchema.addRealmObjectField(field.getName(), fieldObjectSchema);
        };
    }

    private static TriConsumer<RealmSchema, RealmObjectSchema, Field> listTriConsumer() {
        return (schema, objectSchema, field) -> {
            Class listItemType = mapStrToCls(field.getValueType());
            if (listItemType == null) {
                return;
            }
            objectSchema.addRealmListField(field.getName(), listItemType);
        };
    }

    private static TriConsumer<RealmSchema, RealmObjectSchema, Field> fieldTriConsumer() {
        return (schema, objectSchema, field) -> {
            Class fieldValueType = mapStrToCls(field.getValueType());
            if (fieldValueType == null) {
                return;
            }

            // With no attributes the plain overload is used; otherwise attributes such as a
            // primary key are passed as an array.
            List<FieldAttribute> fieldAttributes = field.getAttributes();
            if (fieldAttributes == null || fieldAttributes.isEmpty()) {
                objectSchema.addField(field.getName(), fieldValueType);
            } else {
                objectSchema.addField(field.getName(), fieldValueType, fieldAttributes.toArray(new FieldAttribute[]{}));
            }
        };
    }

    private static Class mapStrToCls(String typeName){
        try {
            return Class.forName(SUPPORTED_TYPE_PACKAGE + typeName);
        } catch (ClassNotFoundException e) {
            // An unknown type is logged as a warning and returned as null, which the builders
            // treat as a signal to skip the field.
            Log.w(REALM_SCHEMA_FACTORY_TAG, "Not support type: " + typeName, e);
        }

        return null;
    }
}
