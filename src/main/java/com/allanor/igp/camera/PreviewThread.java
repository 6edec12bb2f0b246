/*
 * Each request method wraps one AbstractCameraActivity call in a Runnable and posts it to a
 * handler on this thread's looper. All camera work therefore runs serially on this one thread,
 * with no two calls overlapping. The thread must be started before the first request, because that
 * request builds the handler from the looper.
 */
package com.allanor.igp.camera;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs the camera calls off the main thread, one at a time in the order they were requested. It
 * ends when the activity is destroyed.
 */
class PreviewThread extends HandlerThread {
    final AbstractCameraActivity activity;
    private Handler handler;

    PreviewThread(AbstractCameraActivity activity) {
        super("PreviewThread");
        this.activity = activity;
    }

    /**
     * Synchronized so that two threads asking at the same time cannot build two handlers; after
     * the first request the same handler is reused.
     */
    private synchronized void request(Runnable job) {
        if (handler == null) {
            // getLooper waits for a started thread's looper but returns null if the thread was
            // never started, so start() has to come first.
            handler = new Handler(getLooper());
        }
        handler.post(job);
    }

    void requestStartPreview() {
        request(new Runnable() {
            public void run() {
                activity.startPreview();
            }
        });
    }

    void requestTakePicture() {
        request(new Runnable() {
            public void run() {
                activity.takePhoto();
            }
        });
    }

    void requestCaptureImage() {
        request(new Runnable() {
            public void run() {
                activity.loadPickedImage();
            }
        });
    }

    void requestAutoFocus() {
        request(new Runnable() {
            public void run() {
                activity.focusCamera();
            }
        });
    }

    void requestApplyZoom() {
        request(new Runnable() {
            public void run() {
                activity.applyZoom();
            }
        });
    }

    void requestApplyFlashMode() {
        request(new Runnable() {
            public void run() {
                activity.applyFlashMode();
            }
        });
    }

    void requestApplyResolution() {
        request(new Runnable() {
            public void run() {
                activity.applyPictureSize();
            }
        });
    }

    void requestApplyShutterSound() {
        request(new Runnable() {
            public void run() {
                activity.applyShutterSound();
            }
        });
    }
}
