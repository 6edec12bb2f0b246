/*
 * Toggles playback. While the filter timer runs, a click shows the play icon, which stops the
 * timer. Otherwise a position at the seek bar's maximum is first rewound to 0 in both bar and
 * video, then playback is shown and the timer started.
 */
package com.allanor.igp.camera.ui.widget;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener
{
	final VideoTimeView videoTimeView;

	PlayPauseClickListener(VideoTimeView videoTimeView)
	{
		this.videoTimeView = videoTimeView;
	}

	@Override
	public void onClick(View v)
	{
		if (videoTimeView.cameraActivity.isFilterTimerRunning())
		{
			videoTimeView.showPlayIcon();
		}
		else
		{
			if (videoTimeView.getProgress() == videoTimeView.seekBar.getMax()) // play from beginning
			{
				videoTimeView.setProgress(0);
				videoTimeView.cameraActivity.seekVideo(0, false);
			}

			videoTimeView.showPlaying();
		}
	}
}
