/*
 * Drives the camera screen under Robolectric through the Host helpers. Each test opens or starts
 * the activity and acts through taps, key events, sensor readings, preview frames or a picker
 * result. It then waits with Host.await until the camera parameters, the renderer's GL info text,
 * a saved file or a dialog shows the expected result. The private helpers read a renderer counter
 * out of CameraJni.getGlInfo, sample saved photos at fractional positions, and dismiss the gallery
 * offer so the pending action goes on.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.view.KeyEvent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.igp.camera.jni.CameraJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraCoreTest extends HostedTest {



    /** Opens the camera screen with the effects panel closed, so the zoom bar shows. */
    private void openWithoutPanel() throws Exception {
        // Must run before host.open(), because the preference only decides whether the panel opens
        // when the screen starts.
        Host.skipEffectsPanel();
        activity = host.open();
    }

    private Camera.Parameters cameraParameters() throws Exception {
        // Host.camera reads the activity's private camera field by reflection, so after a switch
        // this gives the newly opened camera's parameters.
        return Host.camera(activity).getParameters();
    }

    private static long glInfo(String name) {
        // Finds the name followed by a space and an integer, so "frames 12" gives 12, and a
        // negative value also parses. If the name is absent, the assertion message is the whole
        // info text, which shows what the renderer did report.
        Matcher m = Pattern.compile(name + " (-?\\d+)").matcher(CameraJni.getGlInfo());
        assertTrue(CameraJni.getGlInfo(), m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * x and y are fractions of the width and height and must stay below 1. For a 72x96 photo,
     * (0.5, 0.1) samples pixel (36, 9), since 9.6 truncates to 9.
     */
    private static int pixel(String path, float x, float y) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    /** Presses No on the gallery download offer, which then goes on with the action. */
    private static void declineGalleryOffer() {
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button of the latest alert dialog is the offer's No. Idling lets the resumed
        // action run before the caller looks for the started activity.
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
    }

    @Test
    public void screenOpensAndLoadingEnds() throws Exception {
        activity = host.open();
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.progressBar).getVisibility());
        ListView list = (ListView) activity.findViewById(ViewIds.effects_list);
        // Four effects are listed, and the row at index 1 is the one named Halloween.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Halloween", ((TextView) row.findViewById(ViewIds.name)).getText().toString());
    }

    @Test
    public void previewFramesReachTheRenderer() throws Exception {
        activity = host.open();
        // The count is taken relative to this reading, so frames counted during start do not
        // matter. No wait follows the two frames, so each must be counted by the time
        // invokePreviewCallback returns.
        long before = glInfo("frames");
        Host.previewFrame(activity, (byte) 7);
        Host.previewFrame(activity, (byte) 8);
        assertEquals(before + 2, glInfo("frames"));
    }

    @Test
    public void choosingAndTuningAnEffectReachesTheRenderer() throws Exception {
        activity = host.open();
        View strip = activity.findViewById(ViewIds.effects_layout);
        // tapDrawn finds the icon on screen by the colour at its lower middle. The renderer
        // reports the first choice as effect 2 and the second as 3, and the test waits because it
        // applies them on its own thread.
        Host.tapDrawn(activity, strip, DrawableRes.igp_camera_love);
        Host.await(() -> glInfo("effect") == 2);
        Host.tapDrawn(activity, strip, DrawableRes.igp_camera_retro);
        Host.await(() -> glInfo("effect") == 3);
        Host.tap(activity, activity.findViewById(ViewIds.btn_mode));
        View bar = activity.findViewById(ViewIds.control_bar1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // No wait follows this click, so the raised value must reach the renderer at once: the
        // first parameter goes from 1.00 to 1.20 while the second stays 1.00.
        bar.findViewById(ViewIds.add).performClick();
        assertTrue(CameraJni.getGlInfo(), CameraJni.getGlInfo().contains("params 1.20 1.00"));
    }

    @Test
    public void takingAPhotoSavesItUprightWithTheEffectAndTheWatermark() throws Exception {
        // The back camera's sensor lies a quarter turned: the top of the scene is its left side.
        Host.jpeg = Host.jpeg(96, 72, Color.RED, Color.YELLOW);
        activity = host.open();
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingPhoto() != null);
        assertEquals("Funky", activity.getPendingPhoto().getTitle());
        String path = activity.getPendingPhoto().getPath();
        assertTrue(path, path.startsWith(activity.getOutputDirectory()) && path.endsWith(".jpg"));
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals(72 + "x" + 96, photo.getWidth() + "x" + photo.getHeight());
        // The point (0.5, 0.1) maps to pixel (36, 9), in the red top. The points (0.2, 0.85) and
        // (0.8, 0.85) map to (14, 81) and (57, 81), both in the yellow bottom. Only the right one
        // may differ, where the watermark is drawn.
        int top = pixel(path, 0.5f, 0.1f);
        assertTrue(Color.red(top) > 150 && Color.green(top) < 90);
        int bottom = pixel(path, 0.2f, 0.85f);
        assertTrue(Color.red(bottom) > 150 && Color.green(bottom) > 150);
        assertNotEquals(bottom, pixel(path, 0.8f, 0.85f));
    }

    @Test
    public void aPhotoHasNoWatermarkWithTheSettingOff() throws Exception {
        // commit() writes at once, so the screen sees the setting off when it opens.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("pref_watermark", false).commit();
        activity = host.open();
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingPhoto() != null);
        String path = activity.getPendingPhoto().getPath();
        // Host's default JPEG is one colour, rgb(200, 40, 40), all over. Without a watermark, a
        // corner pixel and a lower-right pixel therefore match.
        assertEquals(pixel(path, 0.05f, 0.05f), pixel(path, 0.8f, 0.75f));
    }

    @Test
    public void aPickedImageIsSavedAsItsFilteredCopy() throws Exception {
        activity = host.open();
        // Writes DCIM/picked.jpg and inserts its row into Host's MediaStoreProvider. The returned
        // URI ends in the row number, which getFilePath resolves later.
        Uri picked = Host.galleryImage(Host.jpeg(48, 36, Color.RED, Color.YELLOW));
        activity.openPicker();
        declineGalleryOffer();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the picked URI as the picker's result, which switches the screen into image
        // mode.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(activity.isImageMode());
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingPhoto() != null);
        Bitmap copy = BitmapFactory.decodeFile(activity.getPendingPhoto().getPath());
        // The picture's own shape: landscape, 4:3.
        assertEquals(48 * copy.getHeight(), 36 * copy.getWidth());
        // The stored orientation is "0", so the copy is not turned. Red stays at the left edge, x
        // = 2, and yellow at the top right, width - 3.
        int left = copy.getPixel(2, copy.getHeight() / 2);
        assertTrue(Color.red(left) > 150 && Color.green(left) < 90);
        int right = copy.getPixel(copy.getWidth() - 3, 2);
        assertTrue(Color.red(right) > 150 && Color.green(right) > 150);
        // A picture that is gone by the next capture gives the capture controls back.
        new java.io.File(com.allanor.igp.camera.effect.ImageEngine.getFilePath(activity, picked)).delete();
        // The next capture may start 2 s after the last one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The picture file is gone by now, so this capture has to end without a photo.
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // The capture ended: it is no longer busy and its 2 s clock started again.
        Host.await(() -> !(Boolean) Host.field(activity, "captureBusy") && (Float) Host.field(activity, "reviewSeconds") < 1);
    }

    @Test
    public void viewingTheLastPhotoOpensIt() throws Exception {
        activity = host.open();
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingPhoto() != null);
        // The view button is reached through the private photoViewButton field, since no id is
        // used here.
        Host.tap(activity, activity.findViewById(ViewIds.btn_open_photos_submenu));
        ((View) Host.field(activity.previewUi, "photoViewButton")).performClick();
        declineGalleryOffer();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getPendingPhoto().getUri(), view.getData());
    }

    @Test
    public void withoutStorageTheErrorDialogShowsAndOkCloses() throws Exception {
        // The storage is removed before start(). open() is not used here because it would wait for
        // a preview that never runs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        activity = host.start();
        Host.await(() -> Host.dialog("No SD card") != null);
        Host.dialog("No SD card").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the effects of the click, after which the activity must be finishing.
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = Host.NoCamera.class)
    public void withoutACameraTheErrorDialogShows() throws Exception {
        activity = host.start();
        Host.await(() -> Host.dialog("No camera") != null);
    }

    @Test
    public void switchingTheCameraOpensTheOtherOneAndKeepsOneLoadingLoop() throws Exception {
        openWithoutPanel();
        Host.tap(activity, activity.findViewById(ViewIds.btn_switch));
        // Host registers id 1 as the front camera. The test also waits for the preview to run
        // again before capturing.
        Host.await(() -> ShadowCamera.getLastOpenedCameraId() == 1 && (Boolean) Host.field(activity, "previewRunning"));
        assertTrue(activity.getSettings().isFrontFacing());
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingPhoto() != null);
        // The photo is offered for sharing for 10 s; a second loop would halve that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        // With one loop, the 10 s offer is still pending after 7 s; with two loops it would have
        // ended at 5 s.
        assertTrue(activity.getPendingPhoto() != null);
    }

    @Test
    public void theFlashButtonCyclesTheCamerasFlash() throws Exception {
        // The effects panel that the first start opens is closed again and lies under the zoom bar.
        activity = host.open();
        // The zoom view's being shown means the panel is closed, and the flash button can take
        // taps.
        Host.tap(activity, activity.findViewById(ViewIds.btn_effect));
        Host.await(() -> activity.findViewById(ViewIds.zoom_view).isShown());
        android.widget.ImageView flash = (android.widget.ImageView) activity.findViewById(ViewIds.btn_flash);
        // Host's camera supports off, on and auto. Each tap moves one step from off and swaps the
        // icon, which is checked by the resource it was created from.
        Host.tap(activity, flash);
        Host.await(() -> "on".equals(cameraParameters().getFlashMode()));
        assertEquals(DrawableRes.icon_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        Host.tap(activity, flash);
        Host.await(() -> "auto".equals(cameraParameters().getFlashMode()));
        assertEquals(DrawableRes.icon_flash_auto, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void volumeKeysZoomTheCamera() throws Exception {
        openWithoutPanel();
        // Each volume-up press raises the zoom by one, from 0 to 2; Host's limit is 20.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Host.await(() -> cameraParameters().getZoom() == 2);
    }

    @Test
    public void theCameraFocusesAgainWhenTheDeviceSettlesAfterAMove() throws Exception {
        activity = host.open();
        Camera camera = Host.camera(activity);
        Host.await(() -> shadowOf(camera).hasRequestedAutoFocus());
        // Invoking the callback settles the focus request made at open, so the final await passes
        // only on a new request.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Host.idle();
        Sensor accelerometer = ((android.hardware.SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first two readings are at rest. From the third on, x jumps to 2.5, which is a move,
        // and the repeated fourth reading is the device settling again. Focus must not be locked
        // before any reading.
        for (float[] values : new float[][] {{0, 0, 9.8f}, {0, 0, 9.8f}, {2.5f, 0, 9.8f}, {2.5f, 0, 9.8f}}) {
            // Not while the device moves: only the reading where it has come to rest focuses.
            assertTrue(!activity.previewUi.isFocusLocked());
            activity.getSensorListener().onSensorChanged(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).setTimestamp(1).build());
        }
        Host.await(() -> shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void resolutionAndShutterSoundSettingsReachTheCamera() throws Exception {
        activity = host.open();
        // 1024x768 is one of Host's three picture sizes, so the camera can take it.
        activity.setPreviewResolution(1024, 768);
        Host.await(() -> cameraParameters().getPictureSize().width == 1024);
        // Host's cameras report canDisableShutterSound, so turning the sound off reaches the
        // camera.
        activity.setShutterSound(false);
        Host.await(() -> !shadowOf(Host.camera(activity)).isShutterSoundEnabled());
    }
}
