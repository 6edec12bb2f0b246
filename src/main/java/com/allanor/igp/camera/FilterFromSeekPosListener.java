package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Dialog button that starts filtering from the seek position; the other choice is
 * FilterFromStartListener.
 */
class FilterFromSeekPosListener implements
		DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	FilterFromSeekPosListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag passed to startFiltering is the only difference from FilterFromStartListener.
		activity.startFiltering(true);
	}
}
