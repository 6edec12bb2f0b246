package com.allanor.igp.camera.ui.widget;

/**
 * Registered through setOnDrawerOpenListener; called after the content becomes visible.
 */
public interface OnDrawerOpenListener {
    /**
     * Invoked when the drawer has been opened.
     */
	void onDrawerOpened();
}
