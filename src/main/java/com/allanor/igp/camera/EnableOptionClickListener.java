package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Dialog button that starts filtering with true; the other choice is DisableOptionClickListener.
 */
class EnableOptionClickListener implements
		DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	EnableOptionClickListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startFiltering(true);
	}
}
