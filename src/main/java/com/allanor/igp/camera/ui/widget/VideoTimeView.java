/*
 * Playback controls for a video: a seek bar whose progress is the play position and whose maximum
 * is the duration, current and total time labels, and a play/pause button. Progress changes
 * refresh the current-time label and, when made by the user, seek the activity's video. Touches on
 * the surrounding seek layout are forwarded to the seek bar while a finger is down, so the whole
 * layout acts as the bar's touch area. Playing and paused states are mirrored by starting and
 * stopping the activity's filter timer. updateLayout switches between a horizontal strip above the
 * control bar and a vertical column at the left.
 */
package com.allanor.igp.camera.ui.widget;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ViewIds;
import com.allanor.igp.camera.ui.rotate.RotateLinearLayout;
import com.allanor.igp.camera.utils.TimeFormatter;

public class VideoTimeView implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the seek bar or seek layout.
	 */
	public boolean touching = false;
	private RotateLinearLayout container;
	private RelativeLayout seekLayout;
	private TextView currentTimeView = null;
	private TextView totalTimeView = null;
	SeekBar seekBar = null;
	private ImageView playPauseButton = null;
	AbstractCameraActivity cameraActivity;
	/**
	 * When false, onTouch tracks and forwards nothing.
	 */
	private boolean enabled = true;
	
	public VideoTimeView(AbstractCameraActivity cameraActivity, RotateLinearLayout timeContainer)
	{
		this.cameraActivity = cameraActivity;
		container = timeContainer;
		
		bindViews(timeContainer);
	}

	private void bindViews(View parent)
	{
		seekBar = (SeekBar) parent.findViewById(ViewIds.video_time_seek);
		seekLayout = (RelativeLayout) parent.findViewById(ViewIds.seek_layout);
		seekLayout.setOnTouchListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		currentTimeView = (TextView) parent.findViewById(ViewIds.video_current_time);
		totalTimeView = (TextView) parent.findViewById(ViewIds.video_total_time);
		playPauseButton = (ImageView) parent.findViewById(ViewIds.play_pause_btn);

		// The seek bar's progress track is drawn with a fully transparent color.
		ColorDrawable transparent = new ColorDrawable(0x00FFFFFF);

		seekBar.setProgressDrawable(transparent);
		
		// The seek bar uses this listener too, so its own touches keep touching current;
		// forwarding happens only for seekLayout.
		seekBar.setOnTouchListener(this);
		
		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
	}

	public void showPlaying()
	{
		playPauseButton.setImageResource(DrawableRes.igp_pause_icon);
		cameraActivity.startFilterTimer();
	}

	public void setTopMargin(int topMargin)
	{
		// The margin only applies in the vertical layout; a horizontal container ignores it.
		if (container.getOrientation() == LinearLayout.VERTICAL)
		{
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
			lp.topMargin = topMargin;
			container.setLayoutParams(lp);
			container.invalidate();
		}
	}

	public void seekBy(long offset)
	{
		// Overshooting the end clamps to the maximum and shows the play icon, which stops the
		// timer: max 10000, progress 9800 and offset 500 give 10000.
		int newProgress = (int) (getProgress() + offset);
		if (newProgress >= seekBar.getMax())
		{
			newProgress = seekBar.getMax();
			showPlayIcon();
		}
		
		setProgress(newProgress);

		// Programmatic progress changes do not seek in onProgressChanged, so the video is seeked
		// here.
		cameraActivity.seekVideo(newProgress, true);
	}

	public void setControlsEnabled(boolean enable)
	{
		enabled = enable;
		
		seekBar.setEnabled(enable);
		// Disabling also hides the play button completely rather than greying it.
		playPauseButton.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void updateLayout(final boolean horizontal, final int topMargin, DisplayMetrics metrics, long videoCurrentProgress, long videoDuration)
	{
		if (horizontal)
		{
			container.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ABOVE, ViewIds.item_control_bar);
			params.bottomMargin = (int) (5 * metrics.density);
			container.setLayoutParams(params);
		}
		else
		{
			container.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ABOVE, ViewIds.item_control_bar);
			params.bottomMargin = (int) (5 * metrics.density);
			params.topMargin = topMargin;

			container.setLayoutParams(params);
		}

		container.invalidate();
		
		// The duration becomes the bar's maximum, so progress and duration share one unit for
		// TimeFormatter and seekVideo.
		seekBar.setMax((int) videoDuration);
		totalTimeView.setText(TimeFormatter.format(videoDuration));
		
		// Setting the position after the new maximum keeps it from being clamped to the old one.
		setPosition(videoCurrentProgress);
	}
	
	public void showPlayIcon()
	{
		cameraActivity.stopFilterTimer();
		playPauseButton.setImageResource(DrawableRes.igp_play_icon);
	}

	public void setProgress(int progress)
	{
		seekBar.setProgress(progress);
	}
	
	public void setPosition(long videoCurrentProgress)
	{
		setProgress((int) videoCurrentProgress);
	}
	
	public int getProgress()
	{
		// 0 before the seek bar is bound.
		return seekBar != null ? seekBar.getProgress() : 0;
	}

	public void setTimeVisibility(int visible)
	{
		if (container != null)
			container.setVisibility(visible);
	}
	
	public int getTimeVisibility()
	{
		// GONE when there is no container.
		return (container != null) ? container.getVisibility() : View.GONE;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		currentTimeView.setText(TimeFormatter.format(progress));

		// Only user drags seek here; calls to setProgress from code update the label alone.
		if ((cameraActivity != null) && fromUser)
			cameraActivity.seekVideo(progress, false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public boolean onTouch(View element, MotionEvent motionEvent)
	{
		// A disabled view returns at once, so touching is not updated and nothing is forwarded.
		if (!enabled)
			return false;
		
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			touching = true;

		if ((MotionEvent.ACTION_UP == motionEvent.getAction()) || (MotionEvent.ACTION_CANCEL == motionEvent.getAction()))
			touching = false;

		// Events on the seek layout go to the seek bar unchanged while a touch is in progress.
		if (touching && (element == seekLayout))
			seekBar.dispatchTouchEvent(motionEvent);

		return false;
	}
}
