package com.allanor.igp.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.appbrain.AppBrainBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BillingTest extends HostedTest {
    private static final String PACKAGE = "com.allanor.igp.camera";



    private void open() throws Exception {
        activity = host.open();
        // Either billing reports ready or the user is already known as pro, because a pro start is
        // detected without that flag.
        Host.await(() -> (Boolean) Host.field(activity, "billingReady") || activity.isProUser());
    }

    private void useUpRecordingTrial() {
        // 2 marks the recording trial as used up; the first test shows that one recording counts
        // 1. The key must match the app's stored key as written.
        PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().putInt("video_captureFunctionlaunchCount", 2).commit();
    }

    private void startRecording() throws Exception {
        Host.tap(activity, activity.findViewById(ViewIds.btn_recording_switcher));
        // The capture tap goes in only once video mode is on and the preview runs again after the
        // switch.
        Host.await(() -> activity.isVideoFilterMode() && (Boolean) Host.field(activity, "previewRunning"));
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
    }

    private static int adsShown(AbstractCameraActivity activity) {
        ViewGroup ads = (ViewGroup) activity.findViewById(ViewIds.admobLayout);
        // Counts 1 only when the ad container is visible and holds exactly one AppBrain banner.
        return ads.getVisibility() == View.VISIBLE && ads.getChildCount() == 1 && ads.getChildAt(0) instanceof AppBrainBanner ? 1 : 0;
    }

    @Test
    public void theRecordingTrialCountsUsesThenOffersTheUnlock() throws Exception {
        open();
        startRecording();
        assertTrue(activity.isRecording());
        // Starting a recording counts one use.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(Host.context()).getInt("video_captureFunctionlaunchCount", 0));
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // The second tap stops the recording; wait for the saved video and for the preview to run
        // again.
        Host.await(() -> activity.getPendingVideo() != null && (Boolean) Host.field(activity, "previewRunning"));
        useUpRecordingTrial();
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        // With the trial used up, the tap starts no recording and shows the unlock offer.
        assertTrue(!activity.isRecording());
        assertNotNull(Host.dialog("Unlock Video recording"));
    }

    @Test
    public void aProEffectOffersTheUnlockAfterItsTries() throws Exception {
        open();
        ListView list = (ListView) activity.findViewById(ViewIds.effects_list);
        for (int i = 0; i < 2; i++) {
            // Each round picks row 3, the pro effect, and then row 0, so two tries are used after
            // the loop.
            list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        }
        // No offer after two tries; the third pick brings it.
        assertEquals(null, Host.dialog("Unlock Effect: Retro"));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        assertNotNull(Host.dialog("Unlock Effect: Retro"));
        // While the offer shows, the renderer stays on effect 0.
        assertTrue(com.allanor.igp.camera.jni.CameraJni.getGlInfo().contains("effect 0"));
        // The badge is drawn from the effect's picture, which stays usable for the unlocked row.
        android.graphics.drawable.BitmapDrawable picture = (android.graphics.drawable.BitmapDrawable)
                activity.getResources().getDrawable(DrawableRes.igp_camera_retro);
        assertTrue(!picture.getBitmap().isRecycled());
        // Bought, the effect is applied from the next start on, its tries used up or not.
        host.stop();
        // A new host stands for a fresh start of the app. The purchase is added before open, so
        // that start's first owned-items query sees it.
        host = new Host();
        InAppBillingService.addPurchase(PACKAGE, "effect.retro");
        open();
        // Dialogs from the earlier start are cleared, so the lookup sees only this start's.
        ShadowDialog.reset();
        Host.tap(activity, activity.findViewById(ViewIds.btn_effect));
        ListView again = (ListView) activity.findViewById(ViewIds.effects_list);
        again.performItemClick(again.getAdapter().getView(3, null, again), 3, 0);
        assertEquals(null, Host.dialog("Unlock Effect: Retro"));
        Host.await(() -> com.allanor.igp.camera.jni.CameraJni.getGlInfo().contains("effect 3"));
    }

    @Test
    public void anUnlockTappedBeforeTheStoreHasAnsweredGoesOnWithItsAnswer() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        CountDownLatch tapped = new CountDownLatch(1);
        // A store that answers late which items are owned.
        shadowOf(Host.context()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingService() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Only this transaction waits for the latch; every other call answers at
                        // once.
                        if (code == IBinder.FIRST_CALL_TRANSACTION + 3) {
                            try {
                                answer.await();
                            } catch (InterruptedException e) {
                                // An interrupted wait answers the call as failed.
                                return false;
                            }
                        }
                        return super.onTransact(code, data, reply, flags);
                    }
                });
        useUpRecordingTrial();
        activity = host.open();
        startRecording();
        Thread main = Thread.currentThread();
        new Thread(() -> {
            try {
                // The answer comes 500 ms in, while the unlock tap below is already waiting for
                // it.
                Thread.sleep(500);
                answer.countDown();
                // A main thread still waiting is woken, so the test fails instead of hanging.
                if (!tapped.await(5, TimeUnit.SECONDS)) {
                    main.interrupt();
                }
            } catch (InterruptedException e) {
            }
        }).start();
        long start = System.currentTimeMillis();
        Host.dialog("Unlock Video recording").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Lets the helper thread end without interrupting the main thread.
        tapped.countDown();
        // The tap must go on soon after the late answer; 3000 ms allows the 500 ms delay with room
        // to spare.
        assertTrue("waited " + (System.currentTimeMillis() - start) + " ms", System.currentTimeMillis() - start < 3000);
        // With nothing bought, the test store answers a purchase as canceled by the user.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Purchase failed: User canceled"));
    }

    @Test
    public void anUnpaidUnlockFailsAndKeepsTheLock() throws Exception {
        useUpRecordingTrial();
        open();
        startRecording();
        Host.dialog("Unlock Video recording").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Purchase failed: User canceled"));
        ShadowDialog.reset();
        // The failed purchase leaves the trial used up, so the tap offers the unlock again.
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        assertTrue(!activity.isRecording());
        assertNotNull(Host.dialog("Unlock Video recording"));
    }

    @Test
    public void aPurchaseUnlocksTheProductAtTheNextStart() throws Exception {
        useUpRecordingTrial();
        // Bought before the first start, recording works although the trial is used up.
        InAppBillingService.addPurchase(PACKAGE, "function.video_capture");
        open();
        startRecording();
        assertTrue(activity.isRecording());
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        Host.await(() -> activity.getPendingVideo() != null);
        host.stop();
        host = new Host();
        // Registered again before the second start, as before the first.
        InAppBillingService.addPurchase(PACKAGE, "function.video_capture");
        open();
        startRecording();
        assertTrue(activity.isRecording());
    }

    @Test
    public void theProUpgradeHidesTheAdsAndUnlocksSocialFeatures() throws Exception {
        open();
        // A free user sees exactly one banner.
        assertEquals(1, adsShown(activity));
        Host.tap(activity, activity.findViewById(ViewIds.receiver_capture));
        host.stop();
        host = new Host();
        InAppBillingService.addPurchase(PACKAGE, "pro_upgrade");
        open();
        Host.await(() -> activity.isProUser());
        // The banner goes only after pro status is known, so this is awaited.
        Host.await(() -> adsShown(activity) == 0);
        assertTrue(com.allanor.igp.camera.billing.BillingConfig.isSocialUnlocked());
        // A pro user starts without the ad banner.
        host.stop();
        host = new Host();
        // No purchase is added for this start; the pro status must carry over from the last one.
        open();
        assertEquals(0, adsShown(activity));
    }

    @Test
    public void getProIsAnsweredUnpaid() throws Exception {
        useUpRecordingTrial();
        open();
        startRecording();
        // The neutral button buys the pro upgrade; unpaid, it fails like a single unlock and
        // leaves the user free.
        Host.dialog("Unlock Video recording").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Purchase failed: User canceled"));
        assertTrue(!activity.isProUser());
    }
}
