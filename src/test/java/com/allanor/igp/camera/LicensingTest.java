/*
 * Drives the licence screen that an unlicensed launch opens, pressing its dialog buttons and
 * feeding results straight into the licence callback the activity holds. setUp checks that the
 * launcher finishes and hands off to LicensingActivity, then builds that activity from the same
 * intent and idles so the first refusal dialog is up. Each test then presses a button or calls the
 * callback, and checks the next started intent, whether the screen is finishing and the stored
 * isLicensed preference.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.allanor.igp.camera.licensing.LicensingActivity;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(HostRunner.class)
@Config(shadows = Host.HostCamera.class)
public class LicensingTest {
    /**
     * Built fresh in each setUp, and every test reads its callback, its dialogs and the intents it
     * starts.
     */
    private LicensingActivity licensing;

    /** The app starts without a licence and goes to the licence check. */
    @Before
    public void setUp() throws Exception {
        CameraActivity launcher = new Host().start();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(Host.context()).getNextStartedActivity();
        assertEquals(LicensingActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the looper is idled.
        licensing = Robolectric.buildActivity(LicensingActivity.class, next).setup().get();
        Host.idle();
    }

    /**
     * Fails with the title as its message when no dialog with that title is showing, then clicks
     * and idles so work posted by the click runs.
     */
    private void press(String title, int button) {
        AlertDialog dialog = Host.dialog(title);
        assertNotNull(title, dialog);
        dialog.getButton(button).performClick();
        Host.idle();
    }

    private LicenseCheckerCallback callback() throws Exception {
        // The callback is looked up by its field name, so renaming resultCallback in
        // LicensingActivity breaks these tests only when they run.
        return (LicenseCheckerCallback) Host.field(licensing, "resultCallback");
    }

    @Test
    public void theRefusedCheckOffersBuyWhichOpensTheStorePage() throws Exception {
        press("Application not licensed", DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(licensing).getNextStartedActivity();
        assertEquals("market://details?id=com.allanor.igp.camera", store.getDataString());
        assertTrue(licensing.isFinishing());
    }

    @Test
    public void quitClosesTheLicenceScreen() throws Exception {
        press("Application not licensed", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, shadowOf(licensing).getNextStartedActivity());
        assertTrue(licensing.isFinishing());
    }

    @Test
    public void aRetryReasonOffersRetryAndAnErrorShowsItsCode() throws Exception {
        // Calls the callback as the checker would, with a refusal reason code; the positive button
        // it offers is then pressed as Retry.
        callback().dontAllow(291);
        Host.idle();
        press("Application not licensed", DialogInterface.BUTTON_POSITIVE);
        // Retrying checks again, and the stand-in refuses again.
        assertNotNull(Host.dialog("Application not licensed"));
        // The code passed here, 3, must appear verbatim in the error message checked below.
        callback().applicationError(3);
        Host.idle();
        AlertDialog error = Host.dialog("Application error");
        assertEquals("Application error: 3", shadowOf(error).getMessage().toString());
        press("Application error", DialogInterface.BUTTON_POSITIVE);
        // Dismissing the error leaves the licence screen open, unlike Buy and Quit, which both
        // finish it.
        assertTrue(!licensing.isFinishing());
    }

    @Test
    public void aGrantStoresTheLicenceAndOpensTheCamera() throws Exception {
        callback().allow(256);
        Host.idle();
        // The grant must be stored as true under isLicensed in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.context()).getBoolean("isLicensed", false));
        Intent camera = shadowOf(licensing).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(licensing.isFinishing());
    }
}
