package com.allanor.igp.camera.ui.widget;

/**
 * Two callbacks: one when the watched element opens, one when it closes.
 */
public interface OnHideCallback
{
	public void onOpen();

	public void onClose();
}
