/*
 * Exposes each realm operation as one method: schema setup, create, save, read, update, delete,
 * dropping a class, and dropping the database. Each data operation asks RealmTransactionFactory
 * for the matching transaction and runs it through RealmRepository with the request as input, so
 * the work itself lives in those transactions. Schema setup instead runs here, directly in one
 * realm write transaction, using RealmSchemaFactory.
 */
package org.apache.cordova.plotpad.service;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmResults;

import java.util.List;

import org.apache.cordova.plotpad.common.Transaction;
import org.apache.cordova.plotpad.dto.DeleteRequest;
import org.apache.cordova.plotpad.dto.InitObjectData;
import org.apache.cordova.plotpad.dto.InitRequest;
import org.apache.cordova.plotpad.dto.ReadRequest;
import org.apache.cordova.plotpad.dto.UpdateRequest;
import org.apache.cordova.plotpad.factory.RealmSchemaFactory;
import org.apache.cordova.plotpad.factory.RealmTransactionFactory;
import org.apache.cordova.plotpad.repository.RealmRepository;
import org.json.JSONObject;

public class RealmService {
    /**
     * Kept alongside the repository so createSchema can open its own write transaction on this
     * realm.
     */
    private final DynamicRealm dynamicRealm;

    private final RealmRepository realmRepository;
    private final RealmSchemaFactory realmSchemaFactory;
    private final RealmTransactionFactory realmTransactionFactory;

    public RealmService(
            DynamicRealm dynamicRealm,
            RealmRepository realmRepository,
            RealmSchemaFactory realmSchemaFactory,
            RealmTransactionFactory realmTransactionFactory
    ) {
        this.dynamicRealm = dynamicRealm;

        this.realmRepository = realmRepository;
        this.realmSchemaFactory = realmSchemaFactory;
        this.realmTransactionFactory = realmTransactionFactory;
    }

    public void init(InitRequest initObjects) {
        createSchema(initObjects);
    }

    public List<Object> create(JSONObject data) throws Exception {
        Transaction<List<Object>, JSONObject> transaction = realmTransactionFactory.createWriteTransaction();

        return realmRepository.executeTransaction(transaction, data);
    }

    public List<Object> save(JSONObject data) throws Exception {
        Transaction<List<Object>, JSONObject> transaction = realmTransactionFactory.createSaveTransaction();

        return realmRepository.executeTransaction(transaction, data);
    }

    /**
     * The results are live RealmResults tied to the realm, so they can be read only while that
     * realm stays open and only on its thread.
     */
    public RealmResults<DynamicRealmObject> read(ReadRequest readRequest) throws Exception {
        Transaction<RealmResults<DynamicRealmObject>, ReadRequest> transaction = realmTransactionFactory.createReadTransaction();

        return realmRepository.executeTransaction(transaction, readRequest);
    }

    public List<Object> update(UpdateRequest updateRequest) throws Exception {
        Transaction<List<Object>, UpdateRequest> transaction = realmTransactionFactory.createUpdateTransaction();

        return realmRepository.executeTransaction(transaction, updateRequest);
    }

    public List<Object> delete(DeleteRequest deleteRequest) throws Exception {
        Transaction<List<Object>, DeleteRequest> transaction = realmTransactionFactory.createDeleteTransaction();

        return realmRepository.executeTransaction(transaction, deleteRequest);
    }

    /**
     * The Boolean the transaction returns is auto-unboxed into the primitive result.
     */
    public boolean dropTable(String name) throws Exception {
        Transaction<Boolean, String> transaction = realmTransactionFactory.createDropTableTransaction();

        return realmRepository.executeTransaction(transaction, name);
    }

    /**
     * Closes the realm this service holds, so after a true result neither this service nor
     * anything sharing that realm can use it.
     */
    public boolean dropDatabase() {
        return realmRepository.dropDatabase();
    }

    private void createSchema(InitRequest initObjects) {
        // All classes are created in one write transaction: if any createSchemaIfNotExists call
        // throws, executeTransaction cancels it and none of the schema changes are kept.
        dynamicRealm.executeTransaction(realm -> {
            for (InitObjectData initObjectData : initObjects) {
                // Passes the realm handed to the callback, which is this same DynamicRealm, now in
                // write mode.
                realmSchemaFactory.createSchemaIfNotExists(initObjectData, realm);
            }
        });
    }
}
