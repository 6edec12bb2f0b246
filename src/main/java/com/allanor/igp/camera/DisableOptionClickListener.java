package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Dialog button that starts filtering with false, the opposite choice to
 * EnableOptionClickListener.
 */
class DisableOptionClickListener implements
		DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	DisableOptionClickListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startFiltering(false);
	}
}
