package org.apache.cordova.plotpad.common;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;

import org.apache.cordova.plotpad.model.FieldInfo;

@FunctionalInterface
public interface WriteDataToDynamicObjectProcedure {
    /**
     * Writes data into the field fieldName of obj, an object of type dynamicObjectName, given the
     * field's FieldInfo. It may throw any exception.
     */
    void apply(DynamicRealm dynamicRealm, DynamicRealmObject obj, FieldInfo fieldInfo, String dynamicObjectName, String fieldName, Object data) throws Exception;
}
