/*
 * Builds a reporting snapshot of the open realm: the size of its file on disk, plus an object
 * count and a field-name-to-field-info map for every class in the schema. getDatabaseInformation
 * walks the schema and calls createObjectSchemaResponse for each class. That method counts the
 * objects with a query and asks getPropertyInfo for the fields, whose Realm types are converted by
 * Utils.
 */
package org.apache.cordova.plotpad.service;

import io.realm.DynamicRealm;
import io.realm.RealmConfiguration;
import io.realm.RealmFieldType;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.plotpad.common.Utils;
import org.apache.cordova.plotpad.dto.InformationResponse;
import org.apache.cordova.plotpad.dto.ObjectSchemaResponse;
import org.apache.cordova.plotpad.model.FieldInfo;

public class RealmInformationService {
    private final DynamicRealm dynamicRealm;

    public RealmInformationService(DynamicRealm dynamicRealm) {
        this.dynamicRealm = dynamicRealm;
    }

    public InformationResponse getDatabaseInformation() {
        RealmSchema schema = dynamicRealm.getSchema();

        List<ObjectSchemaResponse> objectSchemas = new ArrayList<>();
        for (RealmObjectSchema objectSchema : schema.getAll()) {
            ObjectSchemaResponse response = createObjectSchemaResponse(objectSchema);
            objectSchemas.add(response);
        }

        return new InformationResponse(getDatabaseSize(), objectSchemas);
    }

    private ObjectSchemaResponse createObjectSchemaResponse(RealmObjectSchema objectSchema) {
        String className = objectSchema.getClassName();

        // Counts the objects by running a query for the whole class and taking the size of the
        // resulting RealmResults.
        int size = dynamicRealm.where(className).findAll().size();
        Map<String, FieldInfo> fields = getPropertyInfo(objectSchema);

        return new ObjectSchemaResponse(size, className, fields);
    }

    /**
     * Keys are field names; a HashMap keeps no stable field order.
     */
    private Map<String, FieldInfo> getPropertyInfo(RealmObjectSchema objectSchema) {
        Map<String, FieldInfo> fields = new HashMap<>();

        Set<String> fieldNames = objectSchema.getFieldNames();
        for (String fieldName : fieldNames) {
            RealmFieldType realmFieldType = objectSchema.getFieldType(fieldName);
            FieldInfo fieldInfo = Utils.getFieldInfoByRealmFieldType(realmFieldType);

            fields.put(fieldName, fieldInfo);
        }

        return fields;
    }

    private long getDatabaseSize() {
        RealmConfiguration configuration = dynamicRealm.getConfiguration();

        // The configuration path is the realm file itself, so its length is the database size in
        // bytes.
        File file = new File(configuration.getPath());

        // A missing file reports 0 instead of failing.
        return file.exists() ? file.length() : 0;
    }
}
