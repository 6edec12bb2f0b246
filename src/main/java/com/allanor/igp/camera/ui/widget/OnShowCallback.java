package com.allanor.igp.camera.ui.widget;

/**
 * Registered through setOnDrawerCloseListener; called after the handle rests closed.
 */
public interface OnShowCallback {
    /**
     * Invoked when the drawer has been closed.
     */
	void onClose();
}
