package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Cancels the dialog before starting the Twitter like flow.
 */
class CancelDialogLikeTwitterListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	CancelDialogLikeTwitterListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is cancelled before likeOnTwitter runs, whichever button was pressed.
		dialog.cancel();
		activity.likeOnTwitter();
	}
}
