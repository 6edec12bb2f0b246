/*
 * Replaces the progress dialog with the unlicensed alert offering buy and quit buttons; clicks on
 * either go to PurchaseDialogListener.
 */
package com.allanor.igp.camera.licensing;

import com.allanor.igp.camera.StringIds;

class PurchaseDialogTask implements Runnable {

	final LicensingActivity activity;

	PurchaseDialogTask(LicensingActivity activity_) {
		activity = activity_;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		activity.showAlertDialog(activity.getString(StringIds.unlicensed_dialog_title), activity.getString(StringIds.unlicensed_dialog_body),
				activity.getString(StringIds.buy_button), activity.getString(StringIds.quit_button), new PurchaseDialogListener(this));
	}
}
