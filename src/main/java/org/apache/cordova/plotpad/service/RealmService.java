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

/**
 * Each operation asks the factory for a fresh transaction and runs it through the repository.
 * Schema setup is the only work done directly on the realm.
 */
public class RealmService {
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
        Transaction transaction = realmTransactionFactory.createWriteTransaction();

        // The cast is unchecked, so the result type depends on what the write transaction returns.
        // A mismatch only shows up as a ClassCastException when the caller reads the elements.
        return (List<Object>) realmRepository.executeTransaction(transaction, data);
    }

    public List<Object> save(JSONObject data) throws Exception {
        Transaction transaction = realmTransactionFactory.createSaveTransaction();

        return (List<Object>) realmRepository.executeTransaction(transaction, data);
    }

    /**
     * Returns live results tied to this realm, which stay usable only while that realm is open.
     */
    public RealmResults<DynamicRealmObject> read(ReadRequest readRequest) throws Exception {
        Transaction transaction = realmTransactionFactory.createReadTransaction();

        return (RealmResults<DynamicRealmObject>) realmRepository.executeTransaction(transaction, readRequest);
    }

    public List<Object> update(UpdateRequest updateRequest) throws Exception {
        Transaction transaction = realmTransactionFactory.createUpdateTransaction();

        return (List<Object>) realmRepository.executeTransaction(transaction, updateRequest);
    }

    public List<Object> delete(DeleteRequest deleteRequest) throws Exception {
        Transaction transaction = realmTransactionFactory.createDeleteTransaction();

        return (List<Object>) realmRepository.executeTransaction(transaction, deleteRequest);
    }

    public boolean dropTable(String name) throws Exception {
        Transaction transaction = realmTransactionFactory.createDropTableTransaction();

        // Unboxing throws NullPointerException if the transaction returns null.
        return (Boolean) realmRepository.executeTransaction(transaction, name);
    }

    public boolean dropDatabase() {
        return realmRepository.dropDatabase();
    }

    private void createSchema(InitRequest initObjects) {
        // All classes are created inside one transaction. An exception from any of them cancels
        // the whole batch and is rethrown from init, so no partial schema is committed.
        dynamicRealm.executeTransaction(realm -> {
            for (InitObjectData initObjectData : initObjects) {
                realmSchemaFactory.createSchemaIfNotExists(initObjectData, realm);
            }
        });
    }
}
