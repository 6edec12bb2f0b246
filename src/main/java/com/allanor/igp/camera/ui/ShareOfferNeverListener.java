/*
 * Choosing never on the share offer cancels the dialog, sets shouldOfferShare to false, exits
 * through exitWithAd and logs the choice.
 */
package com.allanor.igp.camera.ui;

import android.content.DialogInterface;

import com.allanor.igp.camera.utils.Preferences;

class ShareOfferNeverListener implements DialogInterface.OnClickListener {
	final CaptureUiController owner;

	ShareOfferNeverListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Preferences.putBoolean("shouldOfferShare", false);
		owner.exitWithAd();
		owner.activity.logEvent("share_offer/never");
	}
}
