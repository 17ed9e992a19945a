/*
 * Checks, when the plugin is initialized, whether the device shows signs of root access. If it
 * does, it shows a dialog that cannot be dismissed and whose only button closes the app.
 * isRootedDevice runs four independent checks and reports true if any of them matched. The dialog
 * text comes from PlotPadSecurityTranslator, keyed by the default locale's language.
 */
package org.apache.cordova.plotpad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PlotPadSecurityPlugin extends CordovaPlugin {

    private static final String PLUGIN_NAME = "PlotPad Security";

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        initRootCheck();
    }

    private void initRootCheck() {
        if (isRootedDevice(cordova.getContext())) {
            AlertDialog alertDialog = generateAlertDialogForCloseApplication(getErrorMessage(), getErrorAlertButtonTitle());
            alertDialog.show();
        }
    }

    private AlertDialog generateAlertDialogForCloseApplication(String errorMessage, String okButtonTitle) {
        return new AlertDialog.Builder(cordova.getContext())
                .setTitle(PLUGIN_NAME)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setPositiveButton(okButtonTitle, (dialog, which) -> {
                    // finishAffinity closes this activity and those below it in its task, then
                    // System.exit ends the process.
                    cordova.getActivity().finishAffinity();
                    System.exit(0);
                })
                .create();
    }


    private static String getErrorAlertButtonTitle() {
        String userLang = Locale.getDefault().getLanguage();
        return PlotPadSecurityTranslator.getTranslation(PlotPadSecurityTranslator.MessageType.ERROR_ALERT_BUTTON_TITLE, userLang);
    }

    private static String getErrorMessage() {
        String userLang = Locale.getDefault().getLanguage();
        return PlotPadSecurityTranslator.getTranslation(PlotPadSecurityTranslator.MessageType.ERROR_MESSAGE, userLang);
    }

    private static boolean isRootedDevice(Context context) {
        // Every check runs even after a match, and root only ever moves from false to true, so the
        // result is an OR of the four checks.
        boolean root = false;

        String buildTags = Build.TAGS;
        // Build tags containing "test-keys" mean the system image was signed with test keys rather
        // than release keys.
        if (buildTags != null && buildTags.contains("test-keys")) {
            Log.e("Root Detected", "1");
            root = true;
        }

        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                Log.e("Root Detected", "2");
                root = true;
            }
        } catch (Throwable e1) {
        }
        try {
            // exec throws IOException when no "su" can be started, so reaching the next line means
            // one was found. The started process is not needed and is destroyed at once.
            Runtime.getRuntime().exec("su").destroy();
            Log.e("Root Detected", "3");
            root = true;
        } catch (IOException e) {
        }

        PackageManager pm = context.getPackageManager();
        try {
            Log.e("Root Detected", "4");
            // A normal return means the package is installed; NameNotFoundException, caught below,
            // means it is absent.
            pm.getPackageInfo("stericson.busybox", PackageManager.GET_ACTIVITIES);
            root = true;
        } catch (PackageManager.NameNotFoundException e) {
            // busybox is not installed
        }
        return root;

    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Accepts every action and returns true without touching args or the callback; the
        // plugin's work happens only at initialization.
        return true;
    }
}
