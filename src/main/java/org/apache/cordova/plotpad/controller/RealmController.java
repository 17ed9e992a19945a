/*
 * Exposes the plugin's database operations through one entry point: every method passes its
 * argument straight to RealmService, except info, which asks RealmInformationService for database
 * size and table details. No state is kept beyond the two service references set at construction.
 * Exceptions from the services pass through unchanged, so callers see the same failures the
 * services raise.
 */
package org.apache.cordova.plotpad.controller;

import io.realm.DynamicRealmObject;
import io.realm.RealmResults;

import java.util.List;

import org.apache.cordova.plotpad.dto.DeleteRequest;
import org.apache.cordova.plotpad.dto.InformationResponse;
import org.apache.cordova.plotpad.dto.InitRequest;
import org.apache.cordova.plotpad.dto.ReadRequest;
import org.apache.cordova.plotpad.dto.UpdateRequest;
import org.apache.cordova.plotpad.service.RealmInformationService;
import org.apache.cordova.plotpad.service.RealmService;
import org.json.JSONObject;

public class RealmController {

    private final RealmService realmService;
    private final RealmInformationService realmInformationService;

    /**
     * Neither service is checked here; a null reference only fails, with a NullPointerException,
     * when a method that uses it is called.
     */
    public RealmController(RealmService realmService, RealmInformationService realmInformationService) {
        this.realmService = realmService;
        this.realmInformationService = realmInformationService;
    }

    public void init(InitRequest initData) {
        realmService.init(initData);
    }

    /**
     * create and save take raw JSON rather than a typed request, so all reading of its contents
     * happens in RealmService.
     */
    public List<Object> create(JSONObject req) throws Exception {
        return realmService.create(req);
    }

    public List<Object> save(JSONObject req) throws Exception {
        return realmService.save(req);
    }

    public RealmResults<DynamicRealmObject> read(ReadRequest req) throws Exception {
        return realmService.read(req);
    }

    public InformationResponse info() throws Exception {
        return realmInformationService.getDatabaseInformation();
    }

    public List<Object> update(UpdateRequest updateRequest) throws Exception {
        return realmService.update(updateRequest);
    }

    public List<Object> delete(DeleteRequest deleteRequest) throws Exception {
        return realmService.delete(deleteRequest);
    }

    public boolean dropTable(String tableName) throws Exception {
        return realmService.dropTable(tableName);
    }

    public boolean dropDatabase() {
        return realmService.dropDatabase();
    }
}
