/*
 * Completes an open: notifies the event listener first, then marks the panel READY and opened.
 */
package com.allanor.igp.camera.ui.widget;

class PanelOpenRunnable implements Runnable
{
	final Panel panel;

	PanelOpenRunnable(Panel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		panel.eventListener.onPanelOpened(panel);
		panel.state = Panel.State.READY;
		panel.opened = true;
	}
}
