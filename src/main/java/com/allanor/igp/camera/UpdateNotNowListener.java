/*
 * Dialog button handler that cancels the dialog and logs update/notnow; unlike
 * UpdateMarketListener, it opens nothing.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class UpdateNotNowListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	UpdateNotNowListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.logEvent("update/notnow");
	}
}
