/*
 * Turns gesture-detector callbacks into panel movement. onDown clears the accumulated drag and
 * prepares a slide for a closed panel with no drag target. onScroll adds the finger travel to
 * scrollX/scrollY, clamps it to the panel's extent, writes it to the panel's scroll position and
 * open flag, and recomputes the open and close durations from the remaining distance. onFling
 * turns a TRACKING drag into FLYING and starts a horizontal translate animation to fully open or
 * fully shifted, whose end is reported through the panel's animation listener.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

class PanelGestureListener implements GestureDetector.OnGestureListener
{
	final Panel panel;
	/**
	 * Finger travel accumulated since onDown; setScrollOffset seeds it so a drag can begin from an
	 * already shifted position.
	 */
	float scrollX;
	float scrollY;

	PanelGestureListener(Panel panel)
	{
		this.panel = panel;
	}

	public void setScrollOffset(int x, int y)
	{
		scrollX = x;
		scrollY = y;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		scrollX = 0.0F;
		scrollY = 0.0F;
		// Only an idle, closed panel is prepared here; an open panel or one with a drag target
		// keeps its current setup.
		if ((panel.dragTarget == null) && !panel.opened)
			panel.prepareSlide();

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (panel.state == Panel.State.TRACKING)
		{
			panel.state = Panel.State.FLYING;
			// Orientation 1 takes the vertical velocity; any other value takes the horizontal one.
			panel.velocity = ((panel.orientation != 1) ? velocityX : velocityY);

			if (panel.state == Panel.State.FLYING)
			{
				// Directions 0 and 2 set reverse on a non-positive velocity; every other direction
				// sets it on a positive one.
				if ((panel.direction == 0) || (panel.direction == 2))
				{
					if (panel.velocity <= 0.0F)
						panel.reverse = true;
					else
						panel.reverse = false;
				}
				else
				{
					if (panel.velocity <= 0.0F)
						panel.reverse = false;
					else
						panel.reverse = true;
				}
			}
			// The animation follows velocityX for every orientation: a non-positive value slides
			// to -extentX. If scrollX is more than 50 px short of that end it first moves 30 px
			// further; with extentX 300 and scrollX -100, -100 > -250, so the slide starts at
			// -130.
			if (velocityX <= 0.0F)
			{
				if(panel.scrollX > (50 - panel.extentX))
				{
					panel.scrollX = panel.scrollX - 30;
				}
				
				TranslateAnimation slide = new TranslateAnimation(panel.scrollX, -panel.extentX, 0.0F, 0.0F);
				slide.setDuration(panel.closeDuration);
				slide.setAnimationListener(panel.animationListener);
				panel.startAnimation(slide);
			}
			else
			{
				// A positive velocityX slides back to 0; if scrollX is below -50 it first moves 30
				// px toward 0, so -100 starts at -70.
				if(panel.scrollX < -50)
				{
					panel.scrollX = panel.scrollX + 30;
				}
				
				TranslateAnimation slide = new TranslateAnimation(panel.scrollX, 0.0F, 0.0F, 0.0F);
				slide.setDuration(panel.openDuration);
				slide.setAnimationListener(panel.animationListener);
				panel.startAnimation(slide);
			}
			return true;
		}

		// Returning false lets PanelTouchListener post the slide runnable on ACTION_UP.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (panel.dragTarget == null)
			panel.state = Panel.State.TRACKING;

		float newX = 0.0F;
		float newY = 0.0F;

		if (panel.orientation != 1)
		{
			// distanceX is the previous position minus the current one, so subtracting it adds the
			// finger movement.
			scrollX -= distanceX;

			// Direction 2 clamps to [-extentX, 0]; any other direction to [0, extentX]; the
			// vertical branch uses direction 0 the same way.
			if (panel.direction != 2)
				newX = panel.clamp(scrollX, 0, panel.extentX);
			else
				newX = panel.clamp(scrollX, -panel.extentX, 0);
		}
		else
		{
			scrollY -= distanceY;

			if (panel.direction != 0)
				newY = panel.clamp(scrollY, 0, panel.extentY);
			else
				newY = panel.clamp(scrollY, -panel.extentY, 0);
		}

		// The panel counts as opened once newX is right of half the extent: with extentX 300, newX
		// -100 opens and -200 closes.
		if((newX > -(panel.extentX/2)) || !panel.opened)
		{
			if(newX > -(panel.extentX/2) && !panel.opened)
			{
				panel.opened = true;
			}
		}
		else
		{
			panel.opened = false;
		}

		// Repaint only when the clamped position actually changed.
		if ((newX != panel.scrollX) || (newY != panel.scrollY))
		{
			panel.scrollX = newX;
			panel.scrollY = newY;

			panel.invalidate();
		}
		
		// Durations scale with the distance left to each end: durationFactor 600, extentX 300 and
		// scrollX -100 give 600*100/300 = 200 ms to open and 600*200/300 = 400 ms to close.
		panel.openDuration = (int)((panel.durationFactor * (-panel.scrollX))/ panel.extentX);
		panel.closeDuration = (int)((panel.durationFactor * (panel.extentX+panel.scrollX))/ panel.extentX);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// A tap is not consumed, so the touch listener posts the slide runnable on ACTION_UP.
		return false;
	}
}
