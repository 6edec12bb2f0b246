/*
 * Handles a click on the panel by raising it to the front when that is enabled, then posting the
 * slide runnable only if prepareSlide returns true.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

class PanelClickListener implements View.OnClickListener
{
	final Panel panel;

	PanelClickListener(Panel panel)
	{
		this.panel = panel;
	}

	public void onClick(View v)
	{
		if (panel.bringToFrontEnabled)
			panel.bringToFront();

		if (panel.prepareSlide())
			panel.post(panel.slideRunnable);
	}
}
