/*
 * Dialog button handler for declining the pro offer: it cancels the dialog and then logs
 * get_pro_offer/notnow, whichever button index is passed.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class ProOfferNotNowListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	ProOfferNotNowListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.logEvent("get_pro_offer/notnow");
	}
}
