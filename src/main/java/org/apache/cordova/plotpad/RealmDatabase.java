/*
 * Cordova entry point for the Realm-backed store: initialization sets up Realm, and each call is
 * handed to a shared adapter on a background thread.
 */
package org.apache.cordova.plotpad;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.plotpad.common.PluginActionToRealmControllerFuncAdapter;
import org.apache.cordova.plotpad.service.ServiceLocator;
import org.json.JSONArray;
import org.json.JSONException;

public class RealmDatabase extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Realm.init must run before the configuration builder is used. The default configuration
        // set here, a database named "plotpad", is the one the adapter opens for each call.
        init();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginActionToRealmControllerFuncAdapter pluginActionToRealmControllerFuncAdapter = ServiceLocator.getInstance().getPluginActionToRealmControllerFuncAdapter();
        // Only the first argument is forwarded; an empty args array becomes null.
        Object data = args.length() != 0 ? args.get(0) : null;
        // Returns true at once; the result reaches JavaScript later through callbackContext, from
        // the pool thread.
        this.cordova.getThreadPool().execute(()->pluginActionToRealmControllerFuncAdapter.execute(action, data, callbackContext));
        return true;
    }

    private void init() {
        Realm.init(this.cordova.getContext());
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("plotpad")
                .build();
        Realm.setDefaultConfiguration(config);
    }

}
