/*
 * Declining the share offer once cancels the dialog and exits through exitWithAd, leaving
 * shouldOfferShare unchanged, then logs the event.
 */
package com.allanor.igp.camera.ui;

import android.content.DialogInterface;

class ShareOfferNoListener implements DialogInterface.OnClickListener {
	final CaptureUiController owner;

	ShareOfferNoListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.exitWithAd();
		owner.activity.logEvent("share_offer/no");
	}
}
