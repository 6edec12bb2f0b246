/*
 * Declining the rate offer cancels the dialog, exits through exitWithAd and logs the rate_offer/no
 * event.
 */
package com.allanor.igp.camera.ui;

import android.content.DialogInterface;

class RateOfferNoListener implements DialogInterface.OnClickListener {
	final CaptureUiController owner;

	RateOfferNoListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.exitWithAd();
		owner.activity.logEvent("rate_offer/no");
	}
}
