package org.apache.cordova.plotpad.common;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;

import org.apache.cordova.plotpad.model.FieldInfo;

@FunctionalInterface
public interface WriteDataToDynamicObjectProcedure {
    /**
     * Writes data into one field of obj, given its FieldInfo, name and value type name. It may
     * throw any exception.
     */
    void apply(DynamicRealm dynamicRealm, DynamicRealmObject obj, FieldInfo fieldInfo, String fieldName, String filedValueType, Object data) throws Exception;
}
