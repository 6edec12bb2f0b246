/*
 * Treats touches on the open child settings as either a tap or a drag. It acts only while the
 * settings drawer is open and at rest. The down point is stored in the controller's downX and
 * downY, so each move and release is measured against the last recorded down. On release, a short
 * tap that started in the handle area closes the settings drawer, and a longer drag collapses the
 * child settings.
 */
package com.allanor.igp.camera.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.allanor.igp.camera.ui.widget.OnTouchAreaListener;

class SwipeDismissListener implements OnTouchAreaListener {
    final CaptureUiController overlay;
    final int threshold;

    SwipeDismissListener(CaptureUiController overlay, int threshold) {
        this.overlay = overlay;
        this.threshold = threshold;
    }

    @Override
    public boolean onCapture(MotionEvent event, int x, int y) {
        if (overlay.isSettingsAtRest() && overlay.settingsDrawer.isOpened()) {
            Rect rect = overlay.childSettingsDrawer.getHandleArea();
            // The handle is highlighted while the touch lies within the handle area's width and
            // height, measured from the touch origin.
            if (x < rect.width() && y < rect.height())
                overlay.childSettingsDrawer.setHandlePressedDrawable();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    overlay.downX = x;
                    overlay.downY = y;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int dx = overlay.downX - x;
                    int dy = overlay.downY - y;
                    // A move farther than threshold from the down point gives up the touch. With
                    // threshold 10, a 6 by 8 move is distance 10 and is still kept.
                    if (Math.sqrt(dx * dx + dy * dy) > threshold)
                        return false;

                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    overlay.childSettingsDrawer.resetHandleDrawable();
                    // Only gestures that started in the handle area count. A distance exactly
                    // equal to threshold is not below it, so it collapses the child settings with
                    // animation instead of closing the drawer.
                    if (overlay.downX < rect.width() && overlay.downY < rect.height()) {
                        int dx = overlay.downX - x;
                        int dy = overlay.downY - y;
                        if (Math.sqrt(dx * dx + dy * dy) < threshold) {
                            overlay.closeSettingsDrawer();
                        } else {
                            if (overlay.settingsMenu != null) {
                                overlay.settingsMenu.collapseChildSettings(true);
                            }
                        }
                    }
                    break;
                }
            }
            return true;
        }
        // Outside the open, settled state the touch is left unhandled.
        return false;
    }
}
