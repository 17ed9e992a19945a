/*
 * Holds one DynamicRealm, runs transactions against it, and deletes the default realm's files.
 */
package org.apache.cordova.plotpad.repository;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.apache.cordova.plotpad.common.Transaction;

public class RealmRepository {
    private final DynamicRealm dynamicRealm;

    public RealmRepository(DynamicRealm dynamicRealm) {
        this.dynamicRealm = dynamicRealm;
    }

    public <R, D> R executeTransaction(Transaction<R, D> transaction, D data) throws Exception {
        return transaction.execute(dynamicRealm, data);
    }

    public boolean dropDatabase() {
        RealmConfiguration defaultConfiguration = Realm.getDefaultConfiguration();

        if (defaultConfiguration != null) {
            // Realm will not delete the files of an open instance, so this one is closed first and
            // is unusable afterwards.
            dynamicRealm.close();
            Realm.deleteRealm(defaultConfiguration);

            return true;
        }

        // With no default configuration set, nothing is closed or deleted.
        return false;
    }
}
