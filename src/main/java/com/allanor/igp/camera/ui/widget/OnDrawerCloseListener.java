package com.allanor.igp.camera.ui.widget;

/**
 * Registered through setOnDrawerCloseListener; called after the handle rests closed.
 */
public interface OnDrawerCloseListener {
    /**
     * Invoked when the drawer has been closed.
     */
	void onDrawerClosed();
}
