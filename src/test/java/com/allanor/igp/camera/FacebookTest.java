/*
 * Drives the Facebook share dialog and the like button against com.facebook.LocalGraph, whose
 * posted objects the tests read back by type. Most tests capture a photo or video and open the
 * upload dialog through the share bar's facebook button. They then fill its fields, press upload
 * and wait for the close button before checking what was posted. setUp turns the effects panel off
 * before opening, so the capture control can be reached.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.LocalGraph;
import com.facebook.Request;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FacebookTest extends HostedTest {

    @Before
    public void setUp() throws Exception {
        Host.skipEffectsPanel();
        activity = host.open();
    }


    /**
     * The share bar is created and shown after a capture, so both its presence and its visibility
     * are awaited.
     */
    private void shareToFacebook() throws Exception {
        Host.await(() -> activity.findViewById(ViewIds.share_btn_view) != null
                && activity.findViewById(ViewIds.share_btn_view).getVisibility() == View.VISIBLE);
        ViewGroup bar = (ViewGroup) activity.findViewById(ViewIds.share_btn_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Children are matched by their private channel field. If none is "facebook", nothing
            // is clicked, and the next await fails after 30 s.
            if ("facebook".equals(Host.field(bar.getChildAt(i), "channel"))) {
                bar.getChildAt(i).performClick();
            }
        }
        // The upload button identifies the upload dialog among the dialogs that may be shown.
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.uploadButton) != null);
    }

    /**
     * A capture must come first, because sharing needs a pending photo.
     */
    private Dialog photoUploadDialog() throws Exception {
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingPhoto() != null);
        shareToFacebook();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The id names a status row; its text is read from that row's statusText child.
        return ((TextView) dialog.findViewById(id).findViewById(ViewIds.statusText)).getText().toString();
    }

    /**
     * Keeps the order in which objects were posted, so get(0) is the first one of that type.
     */
    private static List<JSONObject> posted(String type) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : LocalGraph.posted()) {
            if (type.equals(o.get("type"))) {
                found.add(o);
            }
        }
        return found;
    }

    private void upload(Dialog dialog) throws Exception {
        dialog.findViewById(ViewIds.uploadButton).performClick();
        // The close button appears only once the upload has finished.
        Host.await(() -> dialog.findViewById(ViewIds.layout_close_button).getVisibility() == View.VISIBLE);
    }

    /** Unticks the default album and waits for the album list. */
    private Spinner albums(Dialog dialog) throws Exception {
        ((CheckBox) dialog.findViewById(ViewIds.uploadToDefaultAlbumCheckbox)).setChecked(false);
        // Unticking the default album shows the album list.
        Host.await(() -> dialog.findViewById(ViewIds.selectAlbumLayout).getVisibility() == View.VISIBLE);
        return (Spinner) dialog.findViewById(ViewIds.selectAlbumSpinner);
    }

    @Test
    public void aPhotoGoesToTheDefaultAlbumWithCaptionAndPrivacy() throws Exception {
        Dialog dialog = photoUploadDialog();
        ((EditText) dialog.findViewById(ViewIds.photoCaptionText)).setText("At the beach");
        ((Spinner) dialog.findViewById(ViewIds.selectPhotoPrivacySpinner)).setSelection(1);
        upload(dialog);
        JSONObject photo = posted("photo").get(0);
        assertEquals("At the beach", photo.getString("message"));
        assertEquals("{\"value\":\"ALL_FRIENDS\"}", photo.getString("privacy"));
        // Uploading to the default album posts an album object flagged as default.
        assertTrue(posted("album").get(0).getBoolean("default"));
        assertTrue(text(dialog, ViewIds.uploadToAlbumProgress).endsWith("uploaded."));
    }

    @Test
    public void aNewAlbumNeedsANameAndThenTakesThePhotoAndIsListedNextTime() throws Exception {
        Dialog dialog = photoUploadDialog();
        Spinner albums = albums(dialog);
        // With no albums yet, the list holds one entry and the create-album fields show.
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.createAlbumLayout).getVisibility());
        // Uploading without a name only warns, and the name is set next.
        dialog.findViewById(ViewIds.uploadButton).performClick();
        assertEquals("Please enter an album name.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(ViewIds.albumNameText)).setText("Trips");
        ((Spinner) dialog.findViewById(ViewIds.selectAlbumPrivacySpinner)).setSelection(2);
        upload(dialog);
        JSONObject album = posted("album").get(0);
        assertEquals("Trips", album.getString("name"));
        assertEquals("{\"value\":\"FRIENDS_OF_FRIENDS\"}", album.getString("privacy"));
        // The photo's owner is the id of the new album.
        assertEquals(album.getString("id"), posted("photo").get(0).getString("owner"));
        dialog.findViewById(ViewIds.closeButton).performClick();

        // Resetting ShadowDialog makes getLatestDialog return the new dialog instead of the closed
        // one.
        ShadowDialog.reset();
        shareToFacebook();
        Dialog second = ShadowDialog.getLatestDialog();
        Spinner listed = albums(second);
        assertEquals("Trips", listed.getAdapter().getItem(0).toString());
        listed.setSelection(0);
        upload(second);
        // Picking the listed album posts no second album, and the second photo joins the same one.
        assertEquals(1, posted("album").size());
        assertEquals(album.getString("id"), posted("photo").get(1).getString("owner"));
    }

    @Test
    public void ticksPostTheVideoAlsoToThePage() throws Exception {
        // The recording preview must run before capture. The first tap starts recording, one frame
        // is recorded, and the second tap stops it.
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        Host.await(() -> (Boolean) Host.field(activity, "previewRunning"));
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.previewFrame(activity, (byte) 1);
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingVideo() != null);
        shareToFacebook();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The default-album choice is hidden for videos.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.uploadToDefaultAlbumCheckbox).getVisibility());
        ((CheckBox) dialog.findViewById(ViewIds.uploadToFunCamCheckbox)).setChecked(true);
        upload(dialog);
        List<JSONObject> videos = posted("video");
        // With the page box ticked, the video is posted twice: first to "me", then to
        // "samplepage".
        assertEquals(2, videos.size());
        assertEquals("me", videos.get(0).getString("owner"));
        assertEquals("samplepage", videos.get(1).getString("owner"));
        assertTrue(text(dialog, ViewIds.uploadToFunCamPageProgress).endsWith("page."));
    }

    @Test
    public void likingPostsTheAppLinkAndHidesTheLikeButton() throws Exception {
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.findViewById(ViewIds.like_btn_view) != null
                && activity.findViewById(ViewIds.like_btn_view).getVisibility() == View.VISIBLE);
        // Liking posts the app's link and stores isFbLiked, and the button row then hides.
        activity.findViewById(ViewIds.btn_like).performClick();
        Host.await(() -> PreferenceManager.getDefaultSharedPreferences(Host.context()).getBoolean("isFbLiked", false));
        assertEquals(activity.getCameraConfig().getLink(), posted("link").get(0).getString("link"));
        Host.await(() -> activity.findViewById(ViewIds.like_btn_view).getVisibility() != View.VISIBLE);
    }

    @Test
    public void tenLikesOnAnUploadedPhotoOfferTheProUpgrade() throws Exception {
        Dialog dialog = photoUploadDialog();
        upload(dialog);
        String photo = posted("photo").get(0).getString("id");
        for (int i = 0; i < 10; i++) {
            // Each POST to the photo's likes edge adds one like in LocalGraph.
            new Request(Session.getActiveSession(), photo + "/likes", null, HttpMethod.POST, null).executeAsync();
        }
        Host.await(() -> posted("photo").get(0).optInt("likes") == 10);
        // A fresh start, after ten likes, shows the Congratulations offer.
        activity = host.start();
        Host.await(() -> Host.dialog("Congratulations") != null);
    }
}
