/*
 * Tests the PackagesCheckerPlugin through CordovaHost, using Robolectric's package manager as the
 * device. Before each test one extra package is installed and a fresh host is started. Each call
 * wraps the given id list in a Cordova argument array. It then compares the answer's status name
 * and message as one string, so a failing assertion shows both.
 */
package org.apache.cordova.plotpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackagesCheckerPluginTest {

    private CordovaHost host;

    @Before
    public void start() throws Exception {
        // Installing through the shadow package manager makes com.example.notes count as
        // installed. The app's own package is already known, so the all-installed case pairs the
        // two.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        host = new CordovaHost().start();
    }

    /** The status name and the message of the answer. */
    private String call(String action, String ids) throws Exception {
        PluginResult result = host.exec("PackagesCheckerPlugin", action, "[" + ids + "]");
        // Turns the numeric status back into its enum name and appends the message, which is
        // JSON-encoded. An OK answer whose message is the string OK therefore reads OK "OK".
        return PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage();
    }

    @Test
    public void isPackagesInstallSucceedsOnlyWhenAllAreInstalled() throws Exception {
        String self = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("OK \"OK\"", call("isPackagesInstall", "[\"com.example.notes\", \"" + self + "\"]"));
        assertEquals("ERROR {\"notInstalledPackageIds\":[\"com.example.missing\"]}", call("isPackagesInstall", "[\"com.example.notes\", \"com.example.missing\"]"));
    }

    @Test
    public void isSomePackagesInstallSucceedsWhenOneIsInstalled() throws Exception {
        assertEquals("OK \"OK\"", call("isSomePackagesInstall", "[\"com.example.notes\", \"com.example.missing\"]"));
        assertEquals("ERROR {\"notInstalledPackageIds\":[\"com.example.missing\"]}", call("isSomePackagesInstall", "[\"com.example.missing\"]"));
    }

    @Test
    public void isSomePackagesInstallOfAnEmptyListIsAnError() throws Exception {
        // An empty list counts as nothing installed: the expected answer is an error with an empty
        // notInstalledPackageIds list.
        assertEquals("ERROR {\"notInstalledPackageIds\":[]}", call("isSomePackagesInstall", "[]"));
    }
}
