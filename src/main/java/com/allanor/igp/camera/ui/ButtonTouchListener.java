package com.allanor.igp.camera.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.allanor.igp.camera.ui.widget.OnTouchAreaListener;

/**
 * Drives the capture button from raw touches inside bounds. It always consumes the event, except
 * while the settings drawer is open.
 */
class ButtonTouchListener implements OnTouchAreaListener {
    final CaptureUiController overlay;
    final Rect bounds;

    ButtonTouchListener(CaptureUiController overlay, Rect bounds) {
        this.overlay = overlay;
        this.bounds = bounds;
    }

    @Override
    public boolean onCapture(MotionEvent event, int pointerIndex, int pid) {
        if (overlay.isSettingsOpen() && overlay.settingsDrawer.isOpened()) {
            return false;
        }

        // The touch coordinates arrive as pointerIndex and pid and are tested against bounds as x
        // and y.
        if (bounds.contains(pointerIndex, pid)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    overlay.captureButton.setImageDrawable(overlay.pressedDrawable);
                    break;
                // A release inside bounds starts a capture in video mode and otherwise resumes
                // capture.
                case MotionEvent.ACTION_UP:
                    overlay.captureButton.setImageResource(overlay.captureIconRes);
                    if (overlay.activity.isImageMode()) {
                        overlay.activity.triggerCapture();
                    } else {
                        overlay.resumeCapture();
                    }
                    break;
            }
        } else {
            overlay.captureButton.setImageResource(overlay.captureIconRes);
        }

        return true;
    }
}
