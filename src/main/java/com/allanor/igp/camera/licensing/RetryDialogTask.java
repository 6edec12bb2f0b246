/*
 * Replaces the progress dialog with the unlicensed retry alert, whose retry and quit buttons share
 * one RetryDialogListener.
 */
package com.allanor.igp.camera.licensing;

import com.allanor.igp.camera.StringIds;

class RetryDialogTask implements Runnable {

	final LicensingActivity activity;

	RetryDialogTask(LicensingActivity activity_) {
		activity = activity_;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		activity.showAlertDialog(activity.getString(StringIds.unlicensed_dialog_title), activity.getString(StringIds.unlicensed_dialog_retry_body),
				activity.getString(StringIds.retry_button), activity.getString(StringIds.quit_button), new RetryDialogListener(this));
	}
}
