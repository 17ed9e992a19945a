/*
 * Tests the root check that runs while CordovaHost starts the plugins. A rooted device is faked by
 * changing Build.TAGS, and the result is read from the latest alert dialog still showing. The
 * dialog must not be cancelable, and its title, message and button text must come from the current
 * locale's resources.
 */
package org.apache.cordova.plotpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The dialog's button is never clicked: it ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotPadSecurityPluginTest {

    private static AlertDialog startRooted() {
        // TAGS must be set before start, because the security plugin is registered to load at
        // init, and that is when the dialog appears.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        new CordovaHost().start();
        return CordovaHost.rootDialog();
    }

    @Test
    public void rootedDeviceGetsADialogThatCantBeCancelled() {
        AlertDialog dialog = startRooted();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("PlotPad Security", shadowOf(dialog).getTitle());
        assertEquals("You've got Root access in this device. Thus you can't use PlotPad application.", shadowOf(dialog).getMessage());
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    @Config(qualifiers = "ru")
    public void rootedDeviceSpeaksRussianForRu() {
        AlertDialog dialog = startRooted();
        assertEquals("Вы являетесь обладателем Root-прав на этом устройстве. Поэтому не можете использовать наше приложение.", shadowOf(dialog).getMessage());
        assertEquals("Понятно", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void deviceWithoutRootGetsNoDialog() {
        // With TAGS left unchanged, rootDialog must find no showing dialog and give null.
        new CordovaHost().start();
        assertNull(CordovaHost.rootDialog());
    }
}
