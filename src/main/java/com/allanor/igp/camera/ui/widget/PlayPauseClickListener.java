package com.allanor.igp.camera.ui.widget;

import android.view.View;

/**
 * Toggles playback; a running filter timer means playing.
 */
class PlayPauseClickListener implements View.OnClickListener
{
	final VideoTimeView controller;

	PlayPauseClickListener(VideoTimeView videoTimeView)
	{
		controller = videoTimeView;
	}

	@Override
	public void onClick(View arg0)
	{
		if (controller.cameraActivity.isFilterTimerRunning())
		{
			controller.showPlayIcon();
		}
		else
		{
			// Rewinds to 0 before starting, but only when progress sits exactly at the maximum.
			if (controller.getProgress() == controller.seekBar.getMax()) // play from beginning
			{
				controller.setProgress(0);
				controller.cameraActivity.seekVideo(0, false);
			}

			controller.showPlaying();
		}
	}
}
