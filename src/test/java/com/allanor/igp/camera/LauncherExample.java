/*
 * Launches the app on a fresh host without granting a licence and follows the activity the
 * launcher queues. If that activity is the licence screen, it is built from the same intent and
 * the main looper is drained so its dialog shows. The latest dialog's title, message and two
 * button labels are printed, and its window is drawn to a PNG. Nothing is asserted, so a missing
 * intent or dialog shows up only as an exception.
 */
package com.allanor.igp.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.allanor.igp.camera.licensing.LicensingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The start, as README runs it: the host starts the launcher, which first goes to the licence
 * check. Prints what the screen shows and saves it as target/launcher-screen.png.
 */
@RunWith(HostRunner.class)
@Config(shadows = Host.HostCamera.class)
public class LauncherExample {

    @Test
    public void start() throws Exception {
        new Host().start();
        // getNextStartedActivity pops the intent the launcher queued on the application; with
        // nothing started it is null and the next line throws.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("The launcher opened " + next.getComponent().getClassName());
        if (next.getComponent().getClassName().equals(LicensingActivity.class.getName())) {
            Robolectric.buildActivity(LicensingActivity.class, next).setup();
            // Draining the main looper runs work the licence screen posted, so its dialog exists
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Screen: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        System.out.println("Buttons: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + ", "
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        File png = new File("target/launcher-screen.png");
        // The decor view is the dialog's whole window, so the image includes the title and the
        // buttons.
        Host.savePng(dialog.getWindow().getDecorView(), png);
        System.out.println("Saved " + png.getAbsolutePath());
    }

}
