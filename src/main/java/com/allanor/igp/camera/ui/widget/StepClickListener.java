/*
 * Steps the owning ControlBar's progress by 10, up for the add button and down for the decrement
 * button.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

class StepClickListener implements View.OnClickListener
{
	final ControlBar owner;

	StepClickListener(ControlBar controlBar)
	{
		owner = controlBar;
	}

	@Override
	public void onClick(View v)
	{
		if (v == owner.addButton)
			owner.setProgress(owner.getProgress() + 10);

		if (v == owner.decButton)
			owner.setProgress(owner.getProgress() - 10);
	}
}
