/*
 * Exercises what follows a capture on a licensed host: the share bar, the view button, the pro
 * offer and the rate and share prompts on leaving. Tests open the camera with the effects panel
 * skipped; those that capture tap the capture view and wait until the share bar is visible, then
 * read each bar child's channel field to find buttons by channel. Dialogs are found through Host
 * by title, and every press or back idles the main looper so that started intents are queued
 * before they are read. Tests that need a fresh start stop the host and make a new one partway
 * through.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SharingTest extends HostedTest {

    @Before
    public void setUp() throws Exception {
        // Runs after HostedTest's setUp, as JUnit runs a superclass's @Before first, so the host
        // already exists and the licence is granted.
        Host.skipEffectsPanel();
    }


    private void takePhoto() throws Exception {
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // Capture completes asynchronously, so the wait needs both the pending photo and a visible
        // share bar before the bar's children are read.
        Host.await(() -> activity.getPendingPhoto() != null && activity.findViewById(ViewIds.share_btn_view) != null
                && activity.findViewById(ViewIds.share_btn_view).getVisibility() == View.VISIBLE);
    }

    /** The share bar's buttons, by the channel each sends to. */
    private List<String> shareChannels() throws Exception {
        List<String> channels = new ArrayList<String>();
        ViewGroup bar = (ViewGroup) activity.findViewById(ViewIds.share_btn_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each bar child must hold a String field named channel, and the list follows the
            // bar's child order.
            channels.add((String) Host.field(bar.getChildAt(i), "channel"));
        }
        return channels;
    }

    private void tapShare(String channel) throws Exception {
        ViewGroup bar = (ViewGroup) activity.findViewById(ViewIds.share_btn_view);
        // indexOf gives -1 for a channel not on the bar, getChildAt then returns null and the
        // click throws.
        bar.getChildAt(shareChannels().indexOf(channel)).performClick();
    }

    private void press(String title, int button) {
        // Throws NullPointerException when no dialog with that title is showing.
        Host.dialog(title).getButton(button).performClick();
        Host.idle();
    }

    private void back() {
        // Calls onKeyDown directly rather than dispatching the key, so only the activity's own
        // back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    @Test
    public void aPhotoIsSharedToTheAppsThatTakeImages() throws Exception {
        // Each installed app accepts the given MIME type; the photo's bar must list common_share
        // and facebook, then only the two image apps, leaving out the video-only one.
        ComponentName flickr = Host.installShareApp("com.yahoo.mobile.client.android.flickr", "image/*");
        Host.installShareApp("com.twitter.android", "image/*");
        Host.installShareApp("com.google.android.youtube", "video/*");
        activity = host.open();
        takePhoto();
        assertEquals("[common_share, facebook, flickr, twitter]", shareChannels().toString());
        tapShare("flickr");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(flickr, sent.getComponent());
        // The stream extra must equal a file URI built with Uri.fromFile from the saved photo's
        // path.
        assertEquals(Uri.fromFile(new java.io.File(activity.getPendingPhoto().getPath())), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // With the effects panel skipped, the effect name extra must read Funky.
        assertEquals("Funky", sent.getStringExtra("com.allanor.igp.camera.intent.extra.EFFECT_NAME"));
    }

    @Test
    public void aVideoIsSharedToTheAppsThatTakeVideos() throws Exception {
        Host.installShareApp("com.yahoo.mobile.client.android.flickr", "image/*");
        ComponentName youtube = Host.installShareApp("com.google.android.youtube", "video/*");
        activity = host.open();
        // The test waits until the private previewRunning flag is true before the first capture
        // tap.
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        Host.await(() -> (Boolean) Host.field(activity, "previewRunning"));
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // Feeds one preview frame, with byte value 1, between the start and stop taps of the
        // recording.
        Host.previewFrame(activity, (byte) 1);
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingVideo() != null && activity.findViewById(ViewIds.share_btn_view) != null
                && activity.findViewById(ViewIds.share_btn_view).getVisibility() == View.VISIBLE);
        // Here the image-only app is absent, and the sent intent must carry the video/3gpp type.
        assertEquals("[common_share, facebook, youtube]", shareChannels().toString());
        tapShare("youtube");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(youtube, sent.getComponent());
        assertEquals("video/3gpp", sent.getType());
    }

    @Test
    public void viewingOpensTheGalleryAppOrOffersItsDownload() throws Exception {
        activity = host.open();
        takePhoto();
        // The view button is reached through previewUi's private photoViewButton field.
        View viewPhoto = (View) Host.field(activity.previewUi, "photoViewButton");
        viewPhoto.performClick();
        // While the gallery app is not installed a dialog offers it: positive opens its store
        // page, and negative falls back to a plain ACTION_VIEW.
        press("Gallery app", DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.allanor.igp.viewpics", shadowOf(activity).getNextStartedActivity().getDataString());
        viewPhoto.performClick();
        press("Gallery app", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Clearing recorded dialogs lets the check below see only the third click, which must show
        // no Gallery app dialog.
        ShadowDialog.reset();
        viewPhoto.performClick();
        assertNull(Host.dialog("Gallery app"));
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.allanor.igp.viewpics";
        shadowOf(Host.context().getPackageManager()).installPackage(gallery);
        // Drains whatever the third click started so the next read returns only the fourth click's
        // intent.
        shadowOf(activity).getNextStartedActivity();
        viewPhoto.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // With the package installed, the click goes straight to its ViewPicsActivity with the
        // photo's URI as data.
        assertEquals("com.allanor.igp.viewpics.ViewPicsActivity", view.getComponent().getClassName());
        assertEquals(activity.getPendingPhoto().getUri(), view.getData());
    }

    @Test
    public void theProOfferOpensTheProStorePage() throws Exception {
        activity = host.open();
        // Calls the offer directly, without going through any path in the app that would lead to
        // it.
        activity.offerProUpgrade();
        press("Pro version", DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.allanor.igp.camerapro", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingOffersRatingThenSharing() throws Exception {
        activity = host.open();
        back();
        // First round: the neutral answer lets back finish the activity; the second round does the
        // same with the negative answer.
        press("Rate the app", DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        host.stop();
        host = new Host();
        activity = host.open();
        back();
        press("Rate the app", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        host.stop();
        host = new Host();
        activity = host.open();
        back();
        // On the third host the back press shows no rate prompt and the share prompt must be up
        // instead.
        assertNull(Host.dialog("Rate the app"));
        press("Share the app", DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent is wrapped in a chooser, so the intent checked is the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.allanor.igp.camera", share.getStringExtra(Intent.EXTRA_TEXT));
        ShadowDialog.reset();
        // After sharing, a further back shows no prompt and finishes the activity.
        back();
        assertNull(Host.dialog("Share the app"));
        assertTrue(activity.isFinishing());
        // Rate opens the app's store page and ends the offer too, with the app still open.
        host.stop();
        host = new Host();
        // Setting shouldOfferRate before opening brings the rate prompt back for the last round.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("shouldOfferRate", true).commit();
        activity = host.open();
        back();
        press("Rate the app", DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.allanor.igp.camera", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(!activity.isFinishing());
        ShadowDialog.reset();
        back();
        assertNull(Host.dialog("Rate the app"));
    }
}
