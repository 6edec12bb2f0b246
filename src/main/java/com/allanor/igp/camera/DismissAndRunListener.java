package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Despite its name, this also starts the Twitter like flow after cancelling.
 */
class DismissAndRunListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	DismissAndRunListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.likeOnTwitter();
	}
}
