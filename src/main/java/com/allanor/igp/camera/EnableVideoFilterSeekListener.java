package com.allanor.igp.camera;

import android.content.DialogInterface;

import com.allanor.igp.camera.ui.PreferenceHelper;

/**
 * Saves the choice to filter from the seek position first, then starts filtering from there.
 */
class EnableVideoFilterSeekListener implements
		DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	EnableVideoFilterSeekListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The preference is written before filtering starts, so the run can see the new setting.
		PreferenceHelper.writePreference(activity,
				"pref_video_filter_from_seek_pos", true, true);
		activity.startFiltering(true);
	}
}
