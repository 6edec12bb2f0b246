/*
 * Turns each touch into a zoom bar position by subtracting the bar's left edge from the event's x,
 * and consumes every touch.
 */
package com.allanor.igp.camera.ui;

import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {
    final CaptureUiController overlay;

    ZoomTouchListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: an event x of 150 with the bar's left at 40 gives position 110.
        overlay.zoomBar.setTouchPosition((int) event.getX() - overlay.zoomBar.getLeft());
        return true;
    }
}
