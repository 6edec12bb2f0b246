/*
 * Maps each message's what code to one activity method and always runs it on the main thread,
 * whatever thread sent the message. Codes 1001 to 1010 cover capture, recording, filtering, timer
 * and billing updates. 1005 and any other unknown code are dropped without effect.
 */
package com.allanor.igp.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the activity's state changes on the main thread; other threads send them as messages.
 */
public class UiHandler extends Handler {
    final AbstractCameraActivity activity;

    UiHandler(AbstractCameraActivity activity) {
        // Bound to the main looper rather than the calling thread's, so the handler can be built
        // on any thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.resetCaptureState();
                break;
            case 1002:
                activity.initCaptureViews();
                break;
            case 1003:
                activity.initCaptureListeners();
                break;
            case 1004:
                activity.checkBillingState();
                break;
            case 1006:
                activity.resetRecordingState();
                break;
            case 1007:
                activity.resetCaptureView();
                break;
            case 1008:
                activity.updateRecordingTime();
                break;
            case 1009:
                activity.updateFilterTime();
                break;
            case 1010:
                activity.resetFilteringState();
                break;
            default:
                break;
        }
    }
}
