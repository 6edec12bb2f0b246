/*
 * Robolectric UI tests that drive the camera activity as a user would, through taps, synthetic
 * touch sequences, MENU key presses and clicks on settings rows. Each test then checks view
 * visibility, the app's settings, the shadowed camera's parameters, the native GL info text or the
 * intents the activity starts. setUp gives each test a freshly opened activity in the inherited
 * activity field. Views are looked up again on each use, and results that may land after the
 * triggering call are polled with Host.await rather than asserted at once, so animations and
 * posted work can finish first.
 */
package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allanor.igp.camera.jni.CameraJni;
import com.allanor.igp.camera.ui.rotate.OrientationUtils;
import com.allanor.igp.camera.ui.widget.Panel;
import com.allanor.igp.camera.ui.widget.SlidingDrawer;

import org.junit.Before;
import org.junit.Test;

public class UiTest extends HostedTest {

    @Before
    public void setUp() throws Exception {
        Host.skipEffectsPanel();
        activity = host.open();
    }


    /**
     * Looked up on every call rather than kept, so each await lambda reads the panel's current
     * state.
     */
    private Panel panel() {
        return (Panel) activity.findViewById(ViewIds.effects_view);
    }

    /**
     * Turns view-relative x and y into window coordinates by adding the view's offset in the
     * window, then dispatches through the activity so the normal hit testing picks the receiver;
     * for a view at window position (0, 100), x 250 and y 200 become (250, 300). Down time and
     * event time are both the given time, and the meta state is 0.
     */
    private void touch(View view, int action, float x, float y, long time) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + x, at[1] + y, 0));
    }

    private ListView settingsList() {
        return (ListView) activity.findViewById(ViewIds.main_list);
    }

    /** Clicks the settings row with this title. */
    private void clickSetting(String title) {
        // Each row is built fresh with getView and no recycled view, only to read its title; the
        // first row whose android.R.id.title text equals the given title is clicked by its
        // position with id 0.
        ListView list = settingsList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(android.R.id.title);
            if (text != null && title.equals(text.getText().toString())) {
                list.performItemClick(row, i, 0);
                // Lets work posted by the click run before the caller checks its effect.
                Host.idle();
                return;
            }
        }
        // Reached only when no row has that title, which fails the test and names the missing
        // title.
        throw new AssertionError("no setting " + title);
    }

    @Test
    public void theEffectsPanelOpensAndClosesByButtonTapAndDrag() throws Exception {
        Host.tap(activity, activity.findViewById(ViewIds.btn_effect));
        Host.await(() -> panel().isOpen());
        // While the panel is open the zoom view is expected to be INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.zoom_view).getVisibility());
        Host.tap(activity, activity.findViewById(ViewIds.btn_effect));
        Host.await(() -> panel().isClosed());
        // A down and an up at the same point and time on the GL view make a plain tap, which is
        // expected to open the panel as well.
        touch(activity.findViewById(ViewIds.gl2View), MotionEvent.ACTION_DOWN, 250, 200, SystemClock.uptimeMillis());
        touch(activity.findViewById(ViewIds.gl2View), MotionEvent.ACTION_UP, 250, 200, SystemClock.uptimeMillis());
        Host.await(() -> panel().isOpen());
        Host.tap(activity, activity.findViewById(ViewIds.btn_effect));
        Host.await(() -> panel().isClosed());
        // A slow drag to the right from near the panel's left edge: the down is at x 5, ten moves
        // follow at x 20 to 200 at t + 200 to t + 2000 ms, and the up comes at x 200 at t + 3000,
        // a 195 px drag over three seconds.
        long t = SystemClock.uptimeMillis();
        touch(panel(), MotionEvent.ACTION_DOWN, 5, 60, t);
        for (int x = 20; x <= 200; x += 20) {
            touch(panel(), MotionEvent.ACTION_MOVE, x, 60, t + x * 10);
        }
        touch(panel(), MotionEvent.ACTION_UP, 200, 60, t + 3000);
        Host.await(() -> panel().isOpen());
        // Opening by drag must also leave the effects list shown.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.effects_list).getVisibility());
    }

    @Test
    public void theEffectBarsStepsAndResetChangeTheParameters() throws Exception {
        // The mode button shows the control bars; the second tap at the end must hide them again.
        Host.tap(activity, activity.findViewById(ViewIds.btn_mode));
        View bar2 = activity.findViewById(ViewIds.control_bar2);
        // Two steps down move the second parameter from 1.00 to 0.60, so each step is 0.20 (1.00,
        // 0.80, 0.60); the full GL info is the assert message, so a failure shows the actual
        // values.
        bar2.findViewById(ViewIds.dec).performClick();
        bar2.findViewById(ViewIds.dec).performClick();
        assertTrue(CameraJni.getGlInfo(), CameraJni.getGlInfo().contains("params 1.00 0.60 1.00"));
        // One step up on the third bar gives 1.20, the same 0.20 step the other way, while the
        // second parameter stays at 0.60.
        activity.findViewById(ViewIds.control_bar3).findViewById(ViewIds.add).performClick();
        assertTrue(CameraJni.getGlInfo(), CameraJni.getGlInfo().contains("params 1.00 0.60 1.20"));
        // Reset puts all three parameters back to 1.00.
        activity.findViewById(ViewIds.reset_effect_btn).performClick();
        assertTrue(CameraJni.getGlInfo(), CameraJni.getGlInfo().contains("params 1.00 1.00 1.00"));
        Host.tap(activity, activity.findViewById(ViewIds.btn_mode));
        assertEquals(View.INVISIBLE, bar2.getVisibility());
    }

    @Test
    public void theSettingsDrawerOpensWithMenuAndItsSettingsApply() throws Exception {
        // The key goes straight to onKeyDown, not through key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(ViewIds.setting_panel);
        // The drawer slides open, so its state is polled rather than asserted.
        Host.await(() -> drawer.isOpened());
        // One click turns autofocus off; Restore default settings later in this test must turn it
        // back on.
        clickSetting("Autofocus");
        assertFalse(activity.getSettings().isAutoFocusEnabled());
        clickSetting("Shutter sound");
        // Read from the Robolectric shadow of the activity's camera, since the change may apply
        // after the click returns.
        Host.await(() -> !shadowOf(Host.camera(activity)).isShutterSoundEnabled());
        clickSetting("Image resolution");
        ListView sizes = (ListView) activity.findViewById(ViewIds.child_list);
        int last = sizes.getAdapter().getCount() - 1;
        // getChildAt indexes laid-out children, which matches the adapter position only while this
        // short list sits scrolled to its top.
        Host.tap(activity, sizes.getChildAt(last));
        Host.await(() -> Host.camera(activity).getParameters().getPictureSize().width == 1280);
        // After the pick the size list holds one entry; once Wide image format is toggled the
        // reopened list holds two, so the offered sizes follow that setting.
        assertEquals(1, sizes.getAdapter().getCount());
        clickSetting("Wide image format");
        clickSetting("Image resolution");
        assertEquals(2, ((ListView) activity.findViewById(ViewIds.child_list)).getAdapter().getCount());
        clickSetting("More apps");
        // getNextStartedActivity also removes the intent it returns, so a later call sees only
        // later starts.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertTrue(market.getDataString().startsWith("market://search"));
        // Without a store app on the device the entry opens nothing and the app stays.
        shadowOf(Host.context()).checkActivities(true);
        // With activity checking just turned on, Robolectric makes a start fail when nothing
        // resolves the intent, and this click must still return normally.
        clickSetting("More apps");
        // Checking is turned off again so the starts made by the remaining entries are not
        // checked.
        shadowOf(Host.context()).checkActivities(false);
        clickSetting("Restore default settings");
        assertTrue(activity.getSettings().isAutoFocusEnabled());
        clickSetting("Get the pro version");
        // Each of these entries is expected to open a dialog that Host.dialog finds by this text.
        assertNotNull(Host.dialog("Pro version"));
        clickSetting("Like us");
        assertNotNull(Host.dialog("Like us on"));
    }

    @Test
    public void aQuickShortFlingDownOnTheHandleClosesTheSettingsDrawer() throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(ViewIds.setting_panel);
        // Also waits for the open animation to end, so the fling starts on a drawer at rest.
        Host.await(() -> drawer.isOpened() && !drawer.isMoving());
        View handle = activity.findViewById(ViewIds.drawer_handle);
        long t = SystemClock.uptimeMillis();
        // Four events on the handle at x 20: a down at y 10, moves at y 22 and 34 and an up at y
        // 46, each 10 ms apart, a 36 px downward fling in 30 ms that must close the drawer.
        for (int i = 0; i <= 3; i++) {
            touch(handle, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 20, 10 + 12 * i, t + 10 * i);
        }
        Host.await(() -> !drawer.isOpened() && !drawer.isMoving());
    }

    @Test
    public void theVideoSettingsApplyInVideoMode() throws Exception {
        // Switching to video first makes the settings drawer list the video entries.
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(ViewIds.setting_panel);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Host.await(() -> drawer.isOpened());
        clickSetting("Record sound");
        assertFalse(activity.getSettings().isAudioEnabled());
        ListView list = settingsList();
        // Each row holding a seek bar container has its bar, the container's first child, set to
        // 10. The listener is then called by hand with fromUser true, as a user drag would report
        // it. The row must then show 280, which also becomes the maximum video size.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.view.ViewGroup bar = (android.view.ViewGroup) row.findViewById(ViewIds.seekBarPrefBarContainer);
            if (bar != null) {
                android.widget.SeekBar seek = (android.widget.SeekBar) bar.getChildAt(0);
                seek.setProgress(10);
                shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 10, true);
                assertEquals("280", ((TextView) row.findViewById(ViewIds.seekBarPrefValue)).getText().toString());
            }
        }
        assertEquals(280, activity.getSettings().getVideoMaxSize());
    }

    @Test
    public void theZoomBarZoomsTheCamera() throws Exception {
        View zoomBar = activity.findViewById(ViewIds.zoombar_track);
        View control = activity.findViewById(ViewIds.zoom_control);
        long t = SystemClock.uptimeMillis();
        // getLeft is relative to the track's parent, so this is the track's last pixel in the
        // parent's coordinates; the down goes to the zoom control directly and lands on that pixel
        // when the control is that parent.
        float x = zoomBar.getLeft() + zoomBar.getWidth() - 1;
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        Host.idle();
        // A press at the far end is expected to set camera zoom 20 and leave the bar at position
        // 20.
        Host.await(() -> Host.camera(activity).getParameters().getZoom() == 20);
        assertEquals(20, ((com.allanor.igp.camera.ui.widget.ZoomBar) zoomBar).getPosition());
    }

    @Test
    public void theSubmenusAndTheModeSwitch() throws Exception {
        Host.tap(activity, activity.findViewById(ViewIds.btn_open_photos_submenu));
        // Host.field reads the named field of previewUi; the submenu view is not found by id here.
        View photoSubmenu = (View) Host.field(activity.previewUi, "photoSubmenuView");
        assertTrue(photoSubmenu.isShown());
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        // The switcher toggles the mode: this tap enters video filter mode and the one at the end
        // returns to photo mode.
        assertTrue(activity.isVideoFilterMode());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.open_video_submenu_layout).getVisibility());
        Host.tap(activity, activity.findViewById(ViewIds.btn_open_videos_submenu));
        ((View) Host.field(activity.previewUi, "selectVideoButton")).performClick();
        // The select button must start an activity for result whose intent is a pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        assertTrue(activity.isPhotoMode());
    }

    @Test
    public void theControlsTurnWithTheDevice() throws Exception {
        com.allanor.igp.camera.utils.OrientationSensor sensor =
                (com.allanor.igp.camera.utils.OrientationSensor) Host.field(activity, "orientationSensor");
        // Compared with the value read before, not with a fixed number, since the starting
        // orientation is whatever is current when the test runs.
        int before = OrientationUtils.getOrientation();
        // Feeding 90 degrees to the sensor's callback is expected to do three things: change the
        // orientation, start an animation on the effect view and, once the change reaches the
        // renderer, make the GL info report landscape 1.
        sensor.onOrientationChanged(90);
        assertTrue(OrientationUtils.getOrientation() != before);
        assertNotNull(activity.findViewById(ViewIds.view_effect).getAnimation());
        Host.await(() -> CameraJni.getGlInfo().contains("landscape 1"));
    }
}
