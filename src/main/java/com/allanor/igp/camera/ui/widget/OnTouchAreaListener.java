package com.allanor.igp.camera.ui.widget;

import android.view.MotionEvent;

/**
 * Set through setOnCaptureListener; a non-null listener also disables handle clicks.
 */
public interface OnTouchAreaListener {
    /**
     * Receives an intercepted touch with coordinates relative to the handle;
     * returning true keeps the drawer from tracking it.
     */
    public boolean onCapture(MotionEvent event, int x, int y);
}
