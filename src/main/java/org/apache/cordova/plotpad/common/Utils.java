/*
 * Static helpers for the Realm layer: a lookup from Realm's field types to the FieldInfo
 * constants, and conversion of a JSON array into a Realm list.
 */
package org.apache.cordova.plotpad.common;

import io.realm.RealmFieldType;
import io.realm.RealmList;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.plotpad.model.FieldInfo;
import org.json.JSONArray;
import org.json.JSONException;

public class Utils {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<RealmFieldType, FieldInfo> realmFieldTypeToFieldInfoMap = new HashMap<>();
    static {
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.INTEGER, FieldInfo.INTEGER);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.INTEGER_LIST, FieldInfo.INTEGER_LIST);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.DOUBLE, FieldInfo.DOUBLE);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.DOUBLE_LIST, FieldInfo.DOUBLE_LIST);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.FLOAT, FieldInfo.FLOAT);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.FLOAT_LIST, FieldInfo.FLOAT_LIST);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.STRING, FieldInfo.STRING);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.STRING_LIST, FieldInfo.STRING_LIST);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.BOOLEAN, FieldInfo.BOOLEAN);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.BOOLEAN_LIST, FieldInfo.BOOLEAN_LIST);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.DATE, FieldInfo.DATE);
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.DATE_LIST, FieldInfo.DATE_LIST);
        // Object references map to LINK. Any type not put here, such as RealmFieldType.BINARY,
        // makes the lookup return null, so callers must handle null.
        realmFieldTypeToFieldInfoMap.put(RealmFieldType.OBJECT, FieldInfo.LINK);
    }

    public static FieldInfo getFieldInfoByRealmFieldType(RealmFieldType realmFieldType) {
        return realmFieldTypeToFieldInfoMap.get(realmFieldType);
    }

    public static RealmList<?> jsonArrayToRealmList(JSONArray jsonArray) throws JSONException {
        // The list is created without a Realm, so it is unmanaged and holds the values in memory.
        RealmList<Object> realmObjects = new RealmList<>();
        for (int i = 0;i < jsonArray.length(); i++) {
            // Elements are copied in order as the raw values org.json stores, such as String,
            // Integer, Boolean or a nested JSONObject. An empty array gives an empty list.
            realmObjects.add(jsonArray.get(i));
        }
        return realmObjects;
    }

}
