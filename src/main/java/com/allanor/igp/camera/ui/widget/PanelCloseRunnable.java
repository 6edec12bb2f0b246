/*
 * Completes a close: marks the panel closed and READY, hides its handle, then notifies the event
 * listener with the panel.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

class PanelCloseRunnable implements Runnable
{
	final Panel panel;

	PanelCloseRunnable(Panel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		panel.opened = false;
		panel.state = Panel.State.READY;
		panel.handle.setVisibility(View.INVISIBLE);
		panel.eventListener.onPanelClosed(panel);
	}
}
