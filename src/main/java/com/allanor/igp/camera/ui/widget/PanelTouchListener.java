/*
 * Pre-processes touches on the panel before the gesture detector sees them. Events are ignored
 * while the panel is ANIMATING. When the handle is invisible on ACTION_DOWN, a unit offset of +1
 * or -1 along the panel's axis is recorded. The first later event scales this offset by the
 * extent, seeds the gesture listener's scroll with it, and negates it for shifting every following
 * event. An ACTION_UP the detector does not consume posts the slide runnable, and the listener
 * always returns false.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener
{
	/**
	 * True between ACTION_DOWN and the next event, which applies the recorded offset once.
	 */
	boolean pending;
	int offsetX, offsetY;
	final Panel panel;

	PanelTouchListener(Panel panel)
	{
		this.panel = panel;
		pending = false;
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (panel.state == Panel.State.ANIMATING)
			return false;

		final int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN)
		{
			if (panel.bringToFrontEnabled)
				panel.bringToFront();

			offsetX = 0;
			offsetY = 0;

			// An invisible handle means the panel is fully shifted, so the drag must start one
			// full extent away.
			if (panel.handle.getVisibility() == View.INVISIBLE)
			{
				if (panel.orientation != 1)
				{
					if (panel.direction != 2)
						offsetX = 1;
					else
						offsetX = -1;
				}
				else
				{
					if (panel.direction != 0)
						offsetY = 1;
					else
						offsetY = -1;
				}
			}

			pending = true;
		}
		else
		{
			if (pending)
			{
				// With extentX 300 and direction other than 2, the offset becomes 300, the scroll
				// is seeded at 300, and later events are shifted by -300; the down event itself is
				// never shifted.
				offsetX *= panel.extentX;
				offsetY *= panel.extentY;

				panel.gestureListener.setScrollOffset(offsetX, offsetY);

				pending = false;
				offsetX = -offsetX;
				offsetY = -offsetY;
			}

			event.offsetLocation(offsetX, offsetY);
		}

		if (!panel.gestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP))
			panel.post(panel.slideRunnable);

		return false;
	}
}
