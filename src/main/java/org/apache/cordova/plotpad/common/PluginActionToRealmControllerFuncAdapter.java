/*
 * Runs a plugin action against a Realm opened just for that call. execute opens a DynamicRealm
 * with the default configuration, gets the mapper and a controller bound to that realm from
 * ServiceLocator, and applies the handler registered under the action name. The realm closes once
 * the handler returns. Handlers answer only through the callback: with no payload, a JSON array or
 * a JSON object on success, and with a message on error.
 */
package org.apache.cordova.plotpad.common;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.plotpad.controller.RealmController;
import org.apache.cordova.plotpad.dto.DeleteRequest;
import org.apache.cordova.plotpad.dto.InitRequest;
import org.apache.cordova.plotpad.dto.ReadRequest;
import org.apache.cordova.plotpad.dto.UpdateRequest;
import org.apache.cordova.plotpad.mapper.JsonToDtoMapper;
import org.apache.cordova.plotpad.service.ServiceLocator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginActionToRealmControllerFuncAdapter {

    private static final String INIT = "init";
    private static final String CREATE = "create";
    private static final String SAVE = "save";
    private static final String READ = "read";
    private static final String INFO = "info";
    private static final String UPDATE = "update";
    private static final String DELETE = "delete";
    private static final String DROP_TABLE = "dropTable";
    private static final String DROP_DATABASE = "dropDatabase";

    /**
     * Each handler catches any exception, including a ClassCastException from an argument of the
     * wrong type, and reports its message as an error.
     */
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> init = (data, mapper, controller, callbackContext) -> {
        try {
            controller.init(mapper.map(data, InitRequest.class));
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("Can't init objs: " + e.getLocalizedMessage());
        }
    };
    /**
     * data must already be a JSONObject; it reaches the controller unmapped.
     */
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> create = (data, mapper, controller, callbackContext) -> {
        try {
            controller.create((JSONObject)data);
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("Can't create objs: " + e.getLocalizedMessage());
        }
    };
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> save = (data, mapper, controller, callbackContext) -> {
        try {
            controller.save((JSONObject)data);
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("Can't create objs: " + e.getLocalizedMessage());
        }
    };
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> read = (data, mapper, controller, callbackContext) -> {
        try {
            ReadRequest readRequest = mapper.map(data, ReadRequest.class);
            RealmResults<DynamicRealmObject> objs = controller.read(readRequest);
            // Results become JSON here because they are unusable once execute closes the realm.
            // Pagination then slices the converted array, so every match is converted first.
            callbackContext.success(PaginationUtils.getByPagination(toResult(objs), readRequest.getPagination()));
        } catch (Exception e) {
            callbackContext.error("Can't read objs: " + e.getLocalizedMessage());
        }
    };
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> info = (data, mapper, controller, callbackContext) -> {
        try {
            // The mapper writes the controller's info result to a JSON string, which is parsed
            // back into a JSONObject for the callback.
            String infoJsonString = mapper.dtoToJsonString(controller.info());
            callbackContext.success(toResult(infoJsonString));
        } catch (Exception e) {
            callbackContext.error("Can't read objs: " + e.getLocalizedMessage());
        }
    };
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> update = (data, mapper, controller, callbackContext) -> {
        try {
            // update and delete map data to their request DTOs first, so a mapping failure lands
            // in the catch.
            controller.update(mapper.map(data, UpdateRequest.class));
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("Can't update objs: " + e.getLocalizedMessage());
        }
    };
    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> delete = (data, mapper, controller, callbackContext) -> {
        try {
            DeleteRequest deleteRequest = mapper.map(data, DeleteRequest.class);
            controller.delete(deleteRequest);
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("Can't delete objs: " + e.getLocalizedMessage());
        }
    };

    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> dropTable = (data, mapper, controller, callbackContext) -> {
        try {
            // data must be the table name as a string.
            controller.dropTable((String)data);
            callbackContext.success();
        } catch (Exception e) {
            callbackContext.error("Can't drop table");
        }
    };

    private static final CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> dropDatabase = (data, mapper, controller, callbackContext) -> {
        // No try here: failure is reported by a false return, and an exception would propagate out
        // of execute.
        if (controller.dropDatabase()) {
            callbackContext.success();
        } else {
            callbackContext.error("Can't drop database");
        }
    };

    /**
     * Placed after the handlers because static fields initialize in textual order; above them, it
     * would store nulls.
     */
    private static final Map<String, CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext>> actionToExecuteFuncMap = new HashMap<String, CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext>>() {{
       put(INIT, init);
       put(CREATE, create);
       put(SAVE, save);
       put(READ, read);
       put(INFO, info);
       put(UPDATE, update);
       put(DELETE, delete);
       put(DROP_TABLE, dropTable);
       put(DROP_DATABASE, dropDatabase);
    }};

    public void execute(String action, Object data, CallbackContext callbackContext) {
        // Runs on the Cordova pool thread. Realm instances are confined to the thread that opened
        // them, and try-with-resources closes this one even when the handler throws.
        try(DynamicRealm dynamicRealm = DynamicRealm.getInstance(Realm.getDefaultConfiguration())) {
            JsonToDtoMapper jsonToDtoMapper = ServiceLocator.getInstance().getJsonToDtoMapper();
            RealmController realmController = ServiceLocator.getInstance().getRealmController(dynamicRealm);
            CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> executeFnc = getExecuteFunction(action);
            executeFnc.apply(data, jsonToDtoMapper, realmController, callbackContext);
        }
    }

    private CrudProcedure<Object, JsonToDtoMapper, RealmController, CallbackContext> getExecuteFunction(String action) {
        // Unknown actions return null here, so apply then throws NullPointerException and no
        // callback is sent.
        return actionToExecuteFuncMap.get(action);
    }

    private static JSONObject toResult(String result) throws JSONException {
        return new JSONObject(result);
    }

    private static JSONArray toResult(RealmResults<DynamicRealmObject> objs) throws JSONException {
        // asJSON renders the results as a JSON array string, which is parsed here into a
        // JSONArray.
        return new JSONArray(objs.asJSON());
    }
}
