/*
 * Tells JavaScript whether Android packages are installed, either at least one of a list or all of
 * it. execute picks the mode from the action name and passes on the first argument, a JSON array
 * of package ids. Each mode turns the array into a set, removes every package the PackageManager
 * reports as installed, and judges what is left. On failure the error callback gets the ids still
 * missing.
 */
package org.apache.cordova.plotpad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagesCheckerPlugin extends CordovaPlugin {

    private static final String IS_PACKAGES_INSTALL = "isPackagesInstall";
    private static final String IS_SOME_PACKAGES_INSTALL = "isSomePackagesInstall";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result  = false;
        // Any other action leaves result false, which Cordova treats as an unknown action.
        switch (action) {
            case IS_SOME_PACKAGES_INSTALL:
                result = isSomeApplicationInstall(args.get(0), callbackContext);
                break;
            case IS_PACKAGES_INSTALL:
                result = isAllApplicationInstall(args.get(0), callbackContext);
                break;
        }
        return result;
    }

    private boolean isSomeApplicationInstall(Object applicationIds, CallbackContext callbackContext) throws JSONException {
        if (applicationIds != null) {
            Set<String> applicationIdsSet = jsonArrayToSetStrings((JSONArray) applicationIds);
            Set<String> notInstalledApplication = collectOnlyNotInstallRequiredApps(applicationIdsSet);
            // Passes if the missing set shrank. Asking for {a, b, c} with only a installed leaves
            // {b, c}, and 2 < 3 succeeds. An empty request gives 0 < 0 and so an error with an
            // empty list.
            if (notInstalledApplication.size() < applicationIdsSet.size()) {
                callbackContext.success();
                return true;
            } else {
                callbackContext.error(generateErrorCallbackData(notInstalledApplication));
                return false;
            }
        } else {
            // A null argument calls neither callback.
            return true;
        }
    }

    private boolean isAllApplicationInstall(Object applicationIds, CallbackContext callbackContext) throws JSONException {
        if (applicationIds != null) {
            Set<String> notInstalledApplications = collectOnlyNotInstallRequiredApps(jsonArrayToSetStrings((JSONArray) applicationIds));
            // Every id must be found; an empty request leaves nothing missing and succeeds.
            if (notInstalledApplications.isEmpty()) {
                callbackContext.success();
                return true;
            } else {
                callbackContext.error(generateErrorCallbackData(notInstalledApplications));
                return false;
            }
        } else {
            return true;
        }
    }

    private JSONObject generateErrorCallbackData(Set<String> notInstalledPackageIds) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Ids appear in HashSet order, not the order the caller sent.
        JSONArray notInstalledPackagesJsonArray = new JSONArray(notInstalledPackageIds);
        jsonObject.put("notInstalledPackageIds", notInstalledPackagesJsonArray);
        return jsonObject;
    }

    private Set<String> collectOnlyNotInstallRequiredApps(Set<String> requiredApps) {
        Set<String> notInstalledApplications = new HashSet<>(requiredApps);
        Context applicationContext = cordova.getContext();
        PackageManager pm = applicationContext.getPackageManager();
        List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : applications) {
            notInstalledApplications.remove(applicationInfo.packageName);
            // Stops early once every requested id has been seen.
            if (notInstalledApplications.isEmpty()) {
                break;
            }
        }
        return notInstalledApplications;
    }

    private Set<String> jsonArrayToSetStrings(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            // getString turns non-string values into text, and repeated ids collapse, so the size
            // comparisons count distinct ids.
            set.add(array.getString(i));
        }
        return set;
    }

}
