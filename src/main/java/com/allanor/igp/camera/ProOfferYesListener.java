package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Accepts the pro offer: cancels the dialog, opens the pro version, then logs the event.
 */
class ProOfferYesListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	ProOfferYesListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.openProVersion();
		activity.logEvent("get_pro_offer/yes");
	}
}
