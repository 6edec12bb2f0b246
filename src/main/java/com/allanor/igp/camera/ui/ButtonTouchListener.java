/*
 * Drives the capture button from raw touches on a touch area. While the settings drawer is open
 * and at rest the touch is left unhandled; otherwise a press inside the bounds shows the pressed
 * drawable and a release there restores the icon and fires the capture action. Touches outside the
 * bounds only restore the normal icon.
 */
package com.allanor.igp.camera.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.allanor.igp.camera.ui.widget.OnTouchAreaListener;

class ButtonTouchListener implements OnTouchAreaListener {
    final CaptureUiController overlay;
    final Rect bounds;

    ButtonTouchListener(CaptureUiController overlay, Rect bounds) {
        this.overlay = overlay;
        this.bounds = bounds;
    }

    @Override
    public boolean onCapture(MotionEvent event, int x, int y) {
        // Returning false here leaves the touch to the open, settled settings drawer.
        if (overlay.isSettingsAtRest() && overlay.settingsDrawer.isOpened()) {
            return false;
        }

        if (bounds.contains(x, y)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    overlay.captureButton.setImageDrawable(overlay.pressedDrawable);
                    break;
                // A release inside bounds saves the picked image in image mode and otherwise works
                // as the camera button.
                case MotionEvent.ACTION_UP:
                    overlay.captureButton.setImageResource(overlay.captureIconRes);
                    if (overlay.activity.isImageMode()) {
                        overlay.activity.triggerCapture();
                    } else {
                        overlay.onCaptureButton();
                    }
                    break;
            }
        } else {
            overlay.captureButton.setImageResource(overlay.captureIconRes);
        }

        // Every other touch counts as consumed, including moves and touches outside the bounds.
        return true;
    }
}
