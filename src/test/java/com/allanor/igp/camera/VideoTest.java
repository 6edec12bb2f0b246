/*
 * Robolectric tests of recording in video filter mode and of working on a recorded video: encoding
 * it with a progress dialog, canceling that, picking it back, seeking and playing it, and
 * filtering it from the start or from the seek position. setUp switches the opened activity to
 * video filter mode and waits until its preview runs. record starts capture, feeds the given
 * number of preview frames, checks the running clock and stops; encoding then produces the
 * activity's pending video. pickVideo feeds that pending video back as the pick result. Finished
 * files are checked by the frame count that frames reads from their header.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allanor.igp.camera.jni.CameraJni;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.time.Duration;

public class VideoTest extends HostedTest {

    @Before
    public void setUp() throws Exception {
        Host.skipEffectsPanel();
        activity = host.open();
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        // Reads the private previewRunning field through Host.field, so each test starts with a
        // running preview in video filter mode.
        Host.await(() -> activity.isVideoFilterMode() && (Boolean) Host.field(activity, "previewRunning"));
    }


    /** The frame count in the header of the stand-in's video container. */
    private static int frames(String path) throws Exception {
        // Skips the first 12 bytes and reads the four-byte count after them. DataInputStream reads
        // big-endian, so reverseBytes turns a little-endian value around: bytes 0C 00 00 00 read
        // as 0x0C000000 and give 12.
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        in.skipBytes(12);
        int frames = Integer.reverseBytes(in.readInt());
        in.close();
        return frames;
    }

    private void record(int frameCount) throws Exception {
        // The first tap on the capture receiver starts recording and the second tap, at the end,
        // stops it.
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        assertTrue(activity.isRecording());
        for (int i = 0; i < frameCount; i++) {
            // Each frame is marked with its index cast to a byte, so marks wrap past 127.
            Host.previewFrame(activity, (byte) i);
        }
        // The clock counts wall time.
        Thread.sleep(1100);
        // After just over a second of real time the main looper is advanced one second, so the
        // clock's posted updates run and it shows at least one second; a reading of 0:00:00 fails
        // the match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String clock = ((TextView) activity.findViewById(ViewIds.recording_time)).getText().toString();
        assertTrue(clock, clock.matches("0:00:[0-5][1-9]"));
        assertNotNull("the clock is hidden", Host.drawn(activity, activity.findViewById(ViewIds.recording_time), 0xffff5252));
        // Stopping is what starts the encoding that recordAndEncode and the tests wait for.
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
    }

    private String recordAndEncode(int frameCount) throws Exception {
        record(frameCount);
        // The pending video appears only once encoding has finished.
        Host.await(() -> activity.getPendingVideo() != null);
        return activity.getPendingVideo().getPath();
    }

    private void pickVideo(String path) throws Exception {
        // Robolectric records the pick intent instead of starting it, and receiveResult answers it
        // with RESULT_OK and the URI of the current pending video, so the picked video is the
        // latest output.
        activity.pickVideo();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(activity.getPendingVideo().getUri()));
        assertTrue(activity.isVideoPickMode());
        // A picked video has no camera to zoom, and its seek bar takes the zoom bar's place.
        assertTrue(!activity.findViewById(ViewIds.zoom_view).isShown());
    }

    /** Waits for the filtered video and for the picked video to be shown again. */
    private void awaitFiltered(String previous) throws Exception {
        // Done when filtering has stopped, a new output has replaced the previous path and the
        // private videoPicked field is true. The one-second sleep that follows keeps the next
        // output from sharing this output's name, which the path check in the next call relies on.
        Host.await(() -> !activity.isFiltering() && !activity.getPendingVideo().getPath().equals(previous)
                && (Boolean) Host.field(activity, "videoPicked"));
        // Outputs are named by the second.
        Thread.sleep(1000);
    }

    /** The user drags the seek bar to this position. */
    private void drag(int position) {
        // setProgress alone reports the change as not coming from the user, so the listener is
        // then called by hand with fromUser true, as a drag would.
        seekBar().setProgress(position);
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), position, true);
    }

    private SeekBar seekBar() {
        return (SeekBar) activity.findViewById(ViewIds.video_time_seek);
    }

    @Test
    public void aRecordingIsEncodedWithProgressAndSaved() throws Exception {
        // Twelve recorded frames give a .3gp file whose header counts 12 frames.
        String path = recordAndEncode(12);
        assertTrue(path.endsWith(".3gp"));
        assertEquals(12, frames(path));
        assertEquals("Funky", activity.getPendingVideo().getTitle());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Video saved"));
        // The latest dialog is the encoding progress dialog; it must read 100 % for 12 of 12
        // frames and be dismissed by now.
        Dialog encoding = ShadowDialog.getLatestDialog();
        assertEquals("100 % (12 of 12)", ((TextView) encoding.findViewById(ViewIds.info)).getText().toString());
        assertTrue(!encoding.isShowing());
    }

    @Test
    public void cancelingTheEncodingSavesNoVideo() throws Exception {
        // A hundred frames keep the encoder busy long enough for its dialog to be canceled while
        // it still shows.
        record(100);
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.cancel_button).performClick();
        Host.await(() -> "Encoding canceled".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A canceled encoding leaves no pending video and the activity not stuck in stopping.
        assertEquals(null, activity.getPendingVideo());
        assertTrue(!activity.isVideoStopping());
    }

    @Test
    public void aPickedVideoSeeksPlaysAndIsFilteredFromTheSeekPosition() throws Exception {
        String recorded = recordAndEncode(60);
        pickVideo(recorded);
        // For 60 recorded frames the seek bar spans 0 to 2000, and getVideoPos reports positions
        // in the same units, so a drag to 1000 puts playback at 1000.
        assertEquals(2000, seekBar().getMax());
        drag(1000);
        assertEquals(1000, CameraJni.getVideoPos());
        // A touch anywhere on the seek area moves the bar.
        android.view.View area = activity.findViewById(ViewIds.seek_layout);
        Host.await(() -> seekBar().getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        // A quarter of the bar's width from its left, in the coordinates of the bar's parent, is
        // expected to seek near 500, a quarter of 2000; the check allows under 200 either side.
        float x = seekBar().getLeft() + seekBar().getWidth() / 4f;
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 2, 0));
        area.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 2, 0));
        assertTrue("at " + CameraJni.getVideoPos(), Math.abs(CameraJni.getVideoPos() - 500) < 200);
        drag(1000);
        // Playback is started by tapping where the play icon is drawn inside the time layout.
        Host.tapDrawn(activity, activity.findViewById(ViewIds.video_time_layout), DrawableRes.igp_play_icon);
        // Playback follows wall time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Five rounds of 100 ms real sleep plus 100 ms of looper time, about half a second, must
        // move playback past 1300, over 300 units beyond 1000.
        assertTrue(CameraJni.getVideoPos() > 1300);
        activity.findViewById(ViewIds.play_pause_btn).performClick();
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        AlertDialog prompt = Host.dialog("Filter video");
        // The neutral choice filters from the seek position; starting past 1300 of 2000 leaves
        // fewer than the 30 frames of the second half of 60.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.await(() -> activity.getPendingVideo() != null && !activity.getPendingVideo().getPath().equals(recorded));
        int left = frames(activity.getPendingVideo().getPath());
        assertTrue("frames " + left, left > 0 && left < 30);
        assertTrue(!activity.isFiltering());
    }

    @Test
    public void filteringFromTheStartAndAlwaysFromTheSeekPosition() throws Exception {
        // Bought, as four uses are more than the trial gives.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putBoolean("video_captureFunctionunlocked", true).commit();
        String recorded = recordAndEncode(60);
        pickVideo(recorded);
        drag(1000);
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // Positive filters from the start, so the output keeps all 60 frames.
        Host.dialog("Filter video").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitFiltered(recorded);
        assertEquals(60, frames(activity.getPendingVideo().getPath()));
        // Clearing the shadowed dialogs keeps Host.dialog from finding the earlier prompt, so the
        // null check below sees only a new one.
        ShadowDialog.reset();
        drag(1000);
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // Negative filters from the seek position; from 1000 of 2000 that leaves 30 of the 60
        // frames.
        Host.dialog("Filter video").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String first = activity.getPendingVideo().getPath();
        awaitFiltered(first);
        assertEquals(30, frames(activity.getPendingVideo().getPath()));
        ShadowDialog.reset();
        drag(1000);
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // After that choice no prompt appears, and the next filtering again starts at the seek
        // position with 30 frames.
        assertEquals(null, Host.dialog("Filter video"));
        String second = activity.getPendingVideo().getPath();
        awaitFiltered(second);
        assertEquals(30, frames(activity.getPendingVideo().getPath()));
    }

    @Test
    public void filteringStopsEarlyWithWhatIsWritten() throws Exception {
        String recorded = recordAndEncode(100);
        pickVideo(recorded);
        // This tap is expected to start filtering with no prompt clicked; the wait also needs
        // playback past 0, so some frames are written before BACK.
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.isFiltering() && CameraJni.getVideoPos() > 0);
        // BACK during filtering stops it early and keeps what has been written, between 1 and 99
        // of the 100 frames.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Host.await(() -> !activity.isFiltering() && !activity.getPendingVideo().getPath().equals(recorded));
        int written = frames(activity.getPendingVideo().getPath());
        assertTrue("frames " + written, written > 0 && written < 100);
        // BACK again leaves the picked video; the camera's zoom bar returns.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isVideoFilterMode() && activity.findViewById(ViewIds.zoom_view).isShown());
    }
}
