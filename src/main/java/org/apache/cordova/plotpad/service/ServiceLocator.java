/*
 * Wires the plugin's objects by hand. getRealmController builds a new RealmController with a
 * RealmService and a RealmInformationService, both on the given DynamicRealm. The repository,
 * schema factory and transaction factory (with its query factory and sort processor) are also
 * created new on every call. The locator itself is a lazily created, process-wide singleton, and a
 * static map keyed by class can hold one reflectively created instance per class.
 */
package org.apache.cordova.plotpad.service;

import android.util.Log;

import io.realm.DynamicRealm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.plotpad.common.PluginActionToRealmControllerFuncAdapter;
import org.apache.cordova.plotpad.controller.RealmController;
import org.apache.cordova.plotpad.factory.RealmQueryFactory;
import org.apache.cordova.plotpad.factory.RealmSchemaFactory;
import org.apache.cordova.plotpad.factory.RealmTransactionFactory;
import org.apache.cordova.plotpad.mapper.JsonToDtoMapper;
import org.apache.cordova.plotpad.modules.query.processor.SortProcessor;
import org.apache.cordova.plotpad.repository.RealmRepository;

/**
 * Centralized service locator
 */
public class ServiceLocator {
    private static final String SERVICE_LOCATOR_TAG = "SERVICE_LOCATOR";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ServiceLocator instance;

    private static Map<Class, Object> singletonInstanceCache = new ConcurrentHashMap<>();

    private ServiceLocator() {

    }

    public static ServiceLocator getInstance() {
        // The first null check skips locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }

        return instance;
    }

    public PluginActionToRealmControllerFuncAdapter getPluginActionToRealmControllerFuncAdapter() {
        return new PluginActionToRealmControllerFuncAdapter();
    }

    public JsonToDtoMapper getJsonToDtoMapper() {
        return new JsonToDtoMapper();
    }

    /**
     * Each call builds a fresh graph, and its parts share only the DynamicRealm passed in, whose
     * lifetime stays with the caller.
     */
    public RealmController getRealmController(DynamicRealm dynamicRealm) {
        return new RealmController(getRealmService(dynamicRealm), getRealmInformationService(dynamicRealm));
    }

    private RealmService getRealmService(DynamicRealm dynamicRealm) {
        return new RealmService(dynamicRealm, getRealmRepository(dynamicRealm), getRealmSchemaFactory(), getRealmTransactionFactory());
    }

    private RealmInformationService getRealmInformationService(DynamicRealm dynamicRealm) {
        return new RealmInformationService(dynamicRealm);
    }

    private RealmSchemaFactory getRealmSchemaFactory() {
        return new RealmSchemaFactory();
    }

    private RealmRepository getRealmRepository(DynamicRealm realm) {
        return new RealmRepository(realm);
    }

    private RealmTransactionFactory getRealmTransactionFactory() {
        return new RealmTransactionFactory(getRealmQueryFactory(), getSortProcessor());
    }

    private SortProcessor getSortProcessor() {
        return new SortProcessor();
    }

    private RealmQueryFactory getRealmQueryFactory() {
        return new RealmQueryFactory();
    }

    /**
     * Returns the object cached for clazz, creating it through createInstance on the first request
     * and storing it for later calls.
     */
    private <T> T getFromSingletonCache(Class<T> clazz) {
        if (singletonInstanceCache.containsKey(clazz)) {
            return (T) singletonInstanceCache.get(clazz);
        }

        T instance = createInstance(clazz);
        singletonInstanceCache.put(clazz, instance);

        return instance;
    }

    /**
     * Uses the class's accessible no-argument constructor; on an access or instantiation failure
     * it logs a warning and returns null instead of throwing.
     */
    private <T> T createInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.w(SERVICE_LOCATOR_TAG, "Cannot create singleton instance: " + clazz.getCanonicalName(), e);

            return null;
        }
    }
}
