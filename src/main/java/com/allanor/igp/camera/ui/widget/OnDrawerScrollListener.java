package com.allanor.igp.camera.ui.widget;

/**
 * Registered through setOnDrawerScrollListener; told when a drag or an animated move starts, and
 * when the drag ends or the animation is under way.
 */
public interface OnDrawerScrollListener
{
	public void onScrollEnded();

	public void onScrollStarted();
}
