/*
 * Marks the panel ANIMATING when a slide animation starts and hands control back to the panel's
 * finishMove when it ends; repeats are ignored.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener
{
	final Panel panel;

	PanelAnimationListener(Panel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		panel.finishMove();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		panel.state = Panel.State.ANIMATING;
	}
}
