/*
 * Dialog button handler that cancels its dialog and then stores false under the
 * shouldOfferFacebookPhotoContest preference, for any button index.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

import com.allanor.igp.camera.utils.Preferences;

class DisableFbContestListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	DisableFbContestListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The key is a plain string literal, so anything that reads this flag must use exactly the
		// same spelling.
		Preferences.putBoolean(
				"shouldOfferFacebookPhotoContest", false);
	}
}
