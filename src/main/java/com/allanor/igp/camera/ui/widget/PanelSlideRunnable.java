/*
 * Animates the panel along one axis between 0 and plus or minus its extent. For a fling it sets
 * the direction from the velocity. For a drag it continues from the current scroll position toward
 * the nearer end. A flight starts from the current scroll position. The duration is proportional
 * to the distance, or on a linear fling to distance over velocity. The scroll offsets are then
 * cleared, and either a TranslateAnimation is started, ending through the panel's animation
 * listener, or the move is finished at once when the duration is zero.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

class PanelSlideRunnable implements Runnable
{
	final Panel panel;

	PanelSlideRunnable(Panel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run()
	{
		float fromXPos = 0.0F;
		float fromYPos = 0.0F;
		float toXPos = 0.0F;
		float toYPos = 0.0F;

		if (panel.state == Panel.State.FLYING)
			panel.reverse = ((panel.direction == 0) || (panel.direction == 2)) ^ (panel.velocity > 0.0F);

		int duration = 0;
		if (panel.orientation != 1)
		{
			// reverse slides from 0 out to the extent; otherwise it slides from the extent back to
			// 0; direction 2 uses the negative side.
			if (panel.reverse)
			{
				if (panel.direction != 2)
					toXPos = panel.extentX;
				else
					toXPos = -panel.extentX;
			}
			else    
			{
				if (panel.direction != 2)
					fromXPos = panel.extentX;
				else
					fromXPos = -panel.extentX;
				toXPos = 0.0F;
			}

			// With extentX 300 and reverse false (300 to 0), scrollX 100 is nearer 0, so the slide
			// runs 100 to 0; scrollX 250 is nearer 300, so reverse flips and the slide runs 250 to
			// 300.
			if (panel.state == Panel.State.TRACKING)
			{
				// continue from the current drag position towards the nearer end
				if(Math.abs(panel.scrollX - fromXPos) < Math.abs(panel.scrollX - toXPos))
					panel.reverse = !panel.reverse;
				else
					fromXPos = toXPos;

				toXPos = fromXPos;
				fromXPos = panel.scrollX;
			}
			else if (panel.state == Panel.State.FLYING)
			{
				fromXPos = panel.scrollX;
			}

			if ((panel.state != Panel.State.FLYING) || !panel.linearFling)
			{
				// The int cast happens before the division: durationFactor 600 over a distance of
				// 150 with extentX 300 gives 90000/300 = 300 ms.
				duration = (int) (panel.durationFactor * Math.abs(toXPos - fromXPos));
				duration = (int) (duration / panel.extentX);
			}
			else
			{
				// For a linear fling the time is the distance divided by the speed, never below 20
				// ms.
				duration = (int) (panel.durationFactor * Math.abs((toXPos - fromXPos) / panel.velocity));
				duration = Math.max(duration, 20);
			}
		}
		else
		{
			if (panel.reverse)
			{
				if (panel.direction != 0)
					toYPos = panel.extentY;
				else
					toYPos = -panel.extentY;
			}
			else
			{
				if (panel.direction != 0)
					fromYPos = panel.extentY;
				else
					fromYPos = -panel.extentY;

				toYPos = 0.0F;
			}

			if (panel.state == Panel.State.TRACKING)
			{
				// continue from the current drag position towards the nearer end
				if(Math.abs(panel.scrollY - fromYPos) < Math.abs(panel.scrollY - toYPos))
					panel.reverse = !panel.reverse;
				else
					fromYPos = toYPos;

				toYPos = fromYPos;
				fromYPos = panel.scrollY;
			}
			else if (panel.state == Panel.State.FLYING)
			{
				fromYPos = panel.scrollY;
			}

			if ((panel.state != Panel.State.FLYING) || !panel.linearFling)
			{
				duration = (int) (panel.durationFactor * Math.abs(toYPos - fromYPos));
				duration = (int) (duration / panel.extentY);
			}
			else 
			{
				duration = (int) (panel.durationFactor * Math.abs((toYPos - fromYPos) / panel.velocity));
				duration = Math.max(duration, 20);
			}
		}
		// The start position has already been copied into fromXPos/fromYPos, so the scroll offsets
		// are cleared before animating.
		panel.scrollX = (panel.scrollY = 0.0F);

		// Zero duration, for example no distance to cover, skips the animation; the move is
		// finished directly, and the handle is hidden when sliding out.
		if (duration != 0)
		{
			TranslateAnimation animation = new TranslateAnimation(fromXPos, toXPos, fromYPos, toYPos);
			animation.setDuration(duration);
			animation.setAnimationListener(panel.animationListener);
			// The panel's own interpolator is used unless this is a linear fling, which always
			// moves at constant speed.
			if ((panel.state != Panel.State.FLYING) || !panel.linearFling)
			{
				if (panel.interpolator != null)
					animation.setInterpolator(panel.interpolator);
			}
			else
			{   
				animation.setInterpolator(new LinearInterpolator());
			}
			panel.startAnimation(animation);
		}
		else
		{
			panel.state = Panel.State.READY;

			if (panel.reverse)
				panel.handle.setVisibility(View.INVISIBLE);

			panel.finishMove();
		}
	}
}
