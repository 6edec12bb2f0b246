package com.allanor.igp.camera.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.allanor.igp.camera.ui.widget.OnTouchAreaListener;

/**
 * Handles touches only while the settings drawer is open. A short tap on the handle updates the
 * drawer, and a longer drag collapses the child settings.
 */
class SwipeDismissListener implements OnTouchAreaListener {
    final CaptureUiController overlay;
    final int threshold;

    SwipeDismissListener(CaptureUiController overlay, int threshold) {
        this.overlay = overlay;
        this.threshold = threshold;
    }

    @Override
    public boolean onCapture(MotionEvent event, int pointerIndex, int pid) {
        if (overlay.isSettingsOpen() && overlay.settingsDrawer.isOpened()) {
            Rect rect = overlay.childSettingsDrawer.getHandleArea();
            // The handle test compares against width and height only, so it assumes the handle
            // starts at the origin.
            if (pointerIndex < rect.width() && pid < rect.height())
                overlay.childSettingsDrawer.setHandlePressedDrawable();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    overlay.lastPosition = pointerIndex;
                    overlay.lastOrientation = pid;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int dx = overlay.lastPosition - pointerIndex;
                    int dy = overlay.lastOrientation - pid;
                    // Once the finger moves farther than threshold from the down point, the event
                    // is left unconsumed.
                    if (Math.sqrt(dx * dx + dy * dy) > threshold)
                        return false;

                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    overlay.childSettingsDrawer.resetHandleDrawable();
                    // Only gestures that started on the handle act. For threshold 20, a release 12
                    // px from the start updates the drawer, and one 25 px away collapses.
                    if (overlay.lastPosition < rect.width() && overlay.lastOrientation < rect.height()) {
                        int dx = overlay.lastPosition - pointerIndex;
                        int dy = overlay.lastOrientation - pid;
                        if (Math.sqrt(dx * dx + dy * dy) < threshold) {
                            overlay.updateSettingsDrawer();
                        } else {
                            if (overlay.settingsMenu != null) {
                                overlay.settingsMenu.onBackPressed(true);
                            }
                        }
                    }
                    break;
                }
            }
            return true;
        }
        return false;
    }
}
