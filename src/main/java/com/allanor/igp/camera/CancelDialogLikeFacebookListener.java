/*
 * Dialog button handler that cancels its dialog first and then asks the activity to start its
 * Facebook like flow, whichever button index is passed.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class CancelDialogLikeFacebookListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	CancelDialogLikeFacebookListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		activity.likeOnFacebook();
	}
}
