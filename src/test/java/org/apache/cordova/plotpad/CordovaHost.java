package org.apache.cordova.plotpad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does the host app's part, with Robolectric as the device: it registers the three plugins as a
 * Cordova app's features would, starts them through Cordova's own PluginManager, and passes it
 * each call of the file named by -Dcalls, one "Service action [json args]" a line, printing every
 * answer. The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHost {

    private final Map<String, BlockingQueue<PluginResult>> answers = new ConcurrentHashMap<>();
    private PluginManager pluginManager;
    private int calls;

    CordovaHost start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaWebViewImpl webView = new CordovaWebViewImpl(null) {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                System.out.println(callbackId + ": " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
                answers(callbackId).add(result);
            }
        };
        pluginManager = new PluginManager(webView, new CordovaInterfaceImpl(activity), Arrays.asList(
                new PluginEntry("RealmDatabase", RealmDatabase.class.getName(), false),
                new PluginEntry("PackagesCheckerPlugin", PackagesCheckerPlugin.class.getName(), false),
                new PluginEntry("PlotPadSecurityPlugin", PlotPadSecurityPlugin.class.getName(), true)));
        pluginManager.init();
        return this;
    }

    /**
     * Passes one call to Cordova as cordova.exec does, and waits up to 10 seconds for its answer.
     */
    PluginResult exec(String service, String action, String args) throws InterruptedException {
        String callbackId = "#" + (++calls) + " " + service + " " + action;
        pluginManager.exec(service, action, callbackId, args);
        PluginResult result = answers(callbackId).poll(10, TimeUnit.SECONDS);
        if (result == null) {
            System.out.println(callbackId + ": no answer");
        }
        return result;
    }

    static AlertDialog rootDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private BlockingQueue<PluginResult> answers(String callbackId) {
        return answers.computeIfAbsent(callbackId, id -> new LinkedBlockingQueue<>());
    }

    @Test
    public void run() throws Exception {
        start();
        AlertDialog dialog = rootDialog();
        System.out.println(dialog == null ? "root dialog: not showing" : "root dialog: showing, title \"" + shadowOf(dialog).getTitle()
                + "\", message \"" + shadowOf(dialog).getMessage() + "\", button \"" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\"");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] call = line.trim().split("\\s+", 3);
            if (!call[0].isEmpty() && !call[0].startsWith("#")) {
                exec(call[0], call[1], call.length > 2 ? call[2] : "[]");
            }
        }
    }
}
