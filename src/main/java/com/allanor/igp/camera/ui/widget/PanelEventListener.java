/*
 * Callbacks for a panel closing, starting a drag and opening, each given the panel.
 */
package com.allanor.igp.camera.ui.widget;

public interface PanelEventListener
{
	public abstract void onPanelClosed(Panel panel);

	public abstract void onPanelDragStart(Panel panel);

	public abstract void onPanelOpened(Panel panel);
};
