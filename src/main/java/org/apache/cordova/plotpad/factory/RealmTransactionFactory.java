/*
 * Builds Transaction lambdas that write, update, read, delete and drop objects of a type in a
 * DynamicRealm, where the type is named by a string and fields are resolved from the schema.
 * Writes first read the type's primary key name, then find an object with that key through a query
 * from RealmQueryFactory or create one, then copy the JSON fields in. writeData looks up each
 * field's FieldInfo in the schema and passes the value to the write procedure for its FieldType:
 * plain value, link or list. The link procedure calls writeData again for the nested object, so
 * nested links are written the same way. Reads and lookups share one path: realm.where(type), then
 * predicates from RealmQueryFactory, then findAll.
 */
package org.apache.cordova.plotpad.factory;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmFieldType;
import io.realm.RealmObjectSchema;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.plotpad.common.Transaction;
import org.apache.cordova.plotpad.common.Utils;
import org.apache.cordova.plotpad.common.WriteDataToDynamicObjectProcedure;
import org.apache.cordova.plotpad.dto.DeleteRequest;
import org.apache.cordova.plotpad.dto.ReadRequest;
import org.apache.cordova.plotpad.dto.UpdateData;
import org.apache.cordova.plotpad.dto.UpdateRequest;
import org.apache.cordova.plotpad.error.QueryParsingException;
import org.apache.cordova.plotpad.model.FieldInfo;
import org.apache.cordova.plotpad.model.FieldType;
import org.apache.cordova.plotpad.modules.query.model.ComparsionOperator;
import org.apache.cordova.plotpad.modules.query.model.IQueryOperation;
import org.apache.cordova.plotpad.modules.query.model.Query;
import org.apache.cordova.plotpad.modules.query.model.QueryOperator;
import org.apache.cordova.plotpad.modules.query.processor.SortProcessor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-call state besides the two collaborators, so one instance can hand out any number
 * of transactions.
 */
public class RealmTransactionFactory {
    private final RealmQueryFactory realmQueryFactory;
    private final SortProcessor sortProcessor;

    /**
     * Keyed by FieldType with an entry for each of its three constants, so a lookup with a
     * non-null type always finds a procedure.
     */
    private static final Map<FieldType, WriteDataToDynamicObjectProcedure> fieldTypeToWriteProcedure;

    static {
        fieldTypeToWriteProcedure = new HashMap<>();
        fieldTypeToWriteProcedure.put(FieldType.LIST, listWriteProcedure());
        fieldTypeToWriteProcedure.put(FieldType.LINK, linkWriteProcedure());
        fieldTypeToWriteProcedure.put(FieldType.FIELD, fieldWriteProcedure());
    }

    public RealmTransactionFactory(final RealmQueryFactory realmQueryFactory, final SortProcessor sortProcessor){
        this.realmQueryFactory = realmQueryFactory;

        this.sortProcessor = sortProcessor;
    }

    public Transaction<List<Object>, JSONObject> createWriteTransaction(){
        return (realm, data) -> {
           // A missing "type" key makes JSONObject.get throw, and an unknown type makes
           // getPrimaryFieldName throw, before any transaction is opened.
           final String typeName = String.valueOf(data.get("type"));
           final String primaryFieldName = getPrimaryFieldName(realm,typeName);
           realm.executeTransaction(r -> {
                try {
                    // Expects an array under "objects"; each element is written as one object, all
                    // in this one transaction.
                    JSONArray entities = (JSONArray) data.get("objects");

                    for(int i =0; i<entities.length(); i++){
                        JSONObject entity = entities.getJSONObject(i);
                        // Each entity of a type with a primary key must carry that field, since
                        // JSONObject.get throws when the key is missing.
                        final Object primaryFieldValue = primaryFieldName != null ? entity.get(primaryFieldName) : null;
                        DynamicRealmObject obj = getFromRealmOrCreateDynamicRealmObject(r, typeName, primaryFieldName, primaryFieldValue);

                        writeData(realm, obj, typeName, primaryFieldName, entity);
                    }
                } catch (Exception e) {
                    // Rethrown, so the transaction is cancelled with none of the elements written
                    // and the caller gets the error.
                    throw new RuntimeException(e.getMessage(), e);
                }
            });
            // The result is always empty; the objects written are not returned.
            return new ArrayList<>();
        };
    }

    public Transaction<List<Object>, JSONObject> createSaveTransaction(){
        return (realm, data) -> {
            final String typeName = String.valueOf(data.get("type"));
            final String primaryFieldName = getPrimaryFieldName(realm,typeName);
            realm.executeTransaction(r -> {
                try {
                    // Same steps as the write transaction, but for the single object under the
                    // "object" key.
                    JSONObject entity = (JSONObject) data.get("object");

                    final Object primaryFieldValue = primaryFieldName != null ? entity.get(primaryFieldName) : null;
                    DynamicRealmObject obj = getFromRealmOrCreateDynamicRealmObject(r, typeName, primaryFieldName, primaryFieldValue);

                    writeData(realm, obj, typeName, primaryFieldName, entity);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            });
            return new ArrayList<>();
        };
    }

    public Transaction<List<Object>, UpdateRequest> createUpdateTransaction(){
        return (realm, updateReq) -> {
            final List<Object> response = new ArrayList<>();
            realm.executeTransaction(r -> {
                UpdateData updateData = updateReq.getData();
                try {
                    // Every object matching the request's query is updated with the same field
                    // values.
                    RealmResults<DynamicRealmObject> dynamicObjects = getRealmResultsByQuery(r, updateReq.getQuery(), updateReq.getType());
                    for (DynamicRealmObject obj : dynamicObjects) {
                        updateDynamicRealmObjects(realm, obj, updateReq.getType(), updateData);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            });
            // Always returned empty; updated objects are not collected.
            return response;
        };
    }

    public Transaction<RealmResults<DynamicRealmObject>, ReadRequest> createReadTransaction(){
        return (realm, request) -> {
            // Runs without a write transaction; the query's predicates and the sort order are
            // applied before findAll.
            RealmQuery<DynamicRealmObject> realmQuery = realm.where(request.getType());
            final RealmQuery<DynamicRealmObject> queryWithFetchRules = realmQueryFactory.createQuery(realmQuery, request.getQuery());
            sortProcessor.processSort(queryWithFetchRules, request.getSortDto());
            return queryWithFetchRules.findAll();
        };
    }

    public Transaction<List<Object>, DeleteRequest> createDeleteTransaction(){
        return (realm, deleteData) -> {
            List<Object> response = new ArrayList<>();
            realm.executeTransaction(r -> {
                try {
                    // Matches are found with the same query path as updates and removed in one
                    // deleteAllFromRealm call.
                    RealmResults<DynamicRealmObject> dynamicObjects = getRealmResultsByQuery(r, deleteData.getQuery(), deleteData.getType());
                    dynamicObjects.deleteAllFromRealm();
                } catch (QueryParsingException e) {}
            });
            return response;
        };
    }

    public Transaction<Boolean, String> createDropTableTransaction(){
        return (realm, tabelName) -> {
            realm.executeTransaction(r -> {
                // Rows are removed first, then the class itself leaves the schema, all in one
                // write transaction.
                RealmResults<DynamicRealmObject> result = r.where(tabelName).findAll();
                result.deleteAllFromRealm();
                realm.getSchema().remove(tabelName);
            });
            // Returns true whenever the transaction completes; a failure surfaces as an exception
            // instead.
            return true;
        };
    }

    /**
     * Walks the JSON keys, skips any key that has no FieldInfo, and returns obj so the link
     * procedure can pass the written object straight to setObject. Example: with primary key "id",
     * {"id":1,"name":"a","tags":["x"]} leaves id alone, writes name through the plain procedure
     * and tags through the list procedure.
     */
    private static DynamicRealmObject writeData(DynamicRealm realm, DynamicRealmObject obj, String dynamicObjectName, String primaryName, JSONObject data) throws Exception {
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()){
            final String fName = iterator.next();
            // the primary key is set on creation and is not rewritten
            if(primaryName == null || !primaryName.equals(fName)) {
                final FieldInfo fieldInfo = getFieldInfo(realm, dynamicObjectName, fName);
                if(fieldInfo != null){
                    WriteDataToDynamicObjectProcedure writeProcedure = fieldTypeToWriteProcedure.get(fieldInfo.getType());
                    writeProcedure.apply(realm, obj, fieldInfo, dynamicObjectName, fName, data.get(fName));
                }
            }
        }
        return obj;
    }

    /**
     * Same dispatch as writeData but driven by UpdateData entries; no key is skipped, so a primary
     * key present in the update is passed to its procedure too.
     */
    private void updateDynamicRealmObjects(DynamicRealm realm, DynamicRealmObject obj, String dynamicObjectName, UpdateData data) throws Exception {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            final String fieldName = entry.getKey();
            final Object value = entry.getValue();
            FieldInfo fieldInfo = getFieldInfo(realm, dynamicObjectName, fieldName);
            if(fieldInfo != null) {
                WriteDataToDynamicObjectProcedure writeProcedure = fieldTypeToWriteProcedure.get(fieldInfo.getType());
                writeProcedure.apply(realm, obj, fieldInfo, dynamicObjectName, fieldName, value);
            }
        }
    }

    /**
     * Throws QueryParsingException when RealmQueryFactory cannot turn the query into predicates.
     */
    private RealmResults<DynamicRealmObject> getRealmResultsByQuery(DynamicRealm realm, Query query, String type) throws QueryParsingException {
        RealmQuery<DynamicRealmObject> dynamicRealmObjectByDynamicRealmObjectType = realm.where(type);
        RealmQuery<DynamicRealmObject> dynamicWithPredicates = realmQueryFactory.createQuery(dynamicRealmObjectByDynamicRealmObjectType, query);

        return dynamicWithPredicates.findAll();
    }

    private static WriteDataToDynamicObjectProcedure fieldWriteProcedure(){
        return (realm, obj, fieldInfo, dynamicObjectName, fName, value) -> {
            // A Float field needs a float, so any Number is narrowed first, e.g. 2.5 is stored as
            // 2.5f; other kinds are set as given.
            switch (fieldInfo){
                case FLOAT:
                    obj.set(fName, ((Number) value).floatValue());
                    break;
                default:
                    obj.set(fName, value);
                    break;
            }
        };
    }

    /**
     * The value must hold "type" (the linked class) and "object" (its fields), either as a Map or
     * as a JSONObject.
     */
    private static WriteDataToDynamicObjectProcedure linkWriteProcedure(){
        return (realm, obj, fieldInfo, dynamicObjectName, fName, value) -> {
            JSONObject embedded;
            if(value instanceof Map) {
                embedded = new JSONObject((Map<String, ?>) value);
            }
            else {
                embedded = (JSONObject) value;
            }
            String typeName = embedded.getString("type");
            JSONObject entity = (JSONObject) embedded.get("object");
            final String primaryFieldName = getPrimaryFieldName(realm,typeName);
            final Object primaryFieldValue = primaryFieldName != null ? entity.get(primaryFieldName) : null;

            // A linked object already in the field is deleted from the Realm, not just unlinked,
            // before the new one is created.
            if(isEmbeddedAlreadyExists(obj, fName)){
                obj.getObject(fName).deleteFromRealm();
            }

            // Created with its primary key when the linked type has one, otherwise without a key.
            DynamicRealmObject embeddedObj = primaryFieldValue != null ? realm.createObject(typeName, primaryFieldValue) : realm.createObject(typeName);
            obj.setObject(fName, writeData(realm, embeddedObj, typeName, primaryFieldName, entity));
        };
    }

    /**
     * Replaces the whole list with the elements of the array. The value may be a List or a
     * JSONArray.
     */
    private static WriteDataToDynamicObjectProcedure listWriteProcedure(){
        return (realm, obj, fieldInfo, dynamicObjectName, fName, value) -> {
            obj.setList(fName, Utils.jsonArrayToRealmList(value instanceof List ? new JSONArray((List<?>) value) : (JSONArray) value));
        };
    }

    /**
     * Looks up the object by primary key equality. If nothing matches, one is created with that
     * key; otherwise the first match is returned. A type without a primary key always gets a new
     * object.
     */
    private DynamicRealmObject getFromRealmOrCreateDynamicRealmObject(DynamicRealm realm, String dynamicObjectName, String primaryName, Object primaryValue) throws QueryParsingException {
        if (primaryName == null)
            return realm.createObject(dynamicObjectName);
        RealmResults<DynamicRealmObject> dynamicObjects = getRealmResultsByQuery(realm, buildSearchByPrimaryKeyQuery(primaryName, primaryValue), dynamicObjectName);
        return dynamicObjects.isEmpty() ? realm.createObject(dynamicObjectName, primaryValue) : dynamicObjects.first();
    }

    /**
     * Returns null for a type without a primary key, which Realm reports with
     * IllegalStateException; callers read null as "create a new object". An unknown type throws.
     */
    private static String getPrimaryFieldName(DynamicRealm realm, String dynamicObjectName) throws Exception {
        RealmSchema schema = realm.getSchema();
        RealmObjectSchema objectSchema = schema.get(dynamicObjectName);
        if(objectSchema == null)
            throw new Exception("Not exists table "+dynamicObjectName);
        try{
            return objectSchema.getPrimaryKey();
        }catch(IllegalStateException e) {
            return null;
        }
    }

    private static FieldInfo getFieldInfo(DynamicRealm realm, String dynamicObjectName, String fieldName) throws Exception{
        RealmSchema schema = realm.getSchema();
        RealmObjectSchema objectSchema = schema.get(dynamicObjectName);
        if(objectSchema == null)
            throw new Exception("Not exists table "+dynamicObjectName);
        // A field missing from the schema is passed on as a null type; callers skip any field
        // whose FieldInfo comes back null.
        RealmFieldType type = objectSchema.hasField(fieldName) ? objectSchema.getFieldType(fieldName) : null;
        return Utils.getFieldInfoByRealmFieldType(type);
    }

    private static boolean isEmbeddedAlreadyExists(DynamicRealmObject obj, String name){
        // True when the link field currently points to an object.
        return obj.getObject(name) != null;
    }

    /**
     * One-condition query, e.g. primaryName "id" and value 5 gives id == 5.
     */
    private Query buildSearchByPrimaryKeyQuery(String primaryName, Object primaryValue){
        IQueryOperation equals = new ComparsionOperator(QueryOperator.EQUALS, primaryName, primaryValue);
        return new Query(equals);
    }
}
