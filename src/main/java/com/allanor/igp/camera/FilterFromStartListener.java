package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Dialog button that starts filtering from the video's start, the opposite choice to
 * FilterFromSeekPosListener.
 */
class FilterFromStartListener implements
		DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	FilterFromStartListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This passes false where FilterFromSeekPosListener passes true; the two listeners are
		// otherwise the same.
		activity.startFiltering(false);
	}
}
