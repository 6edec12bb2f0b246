/*
 * Handles the retry alert: the positive button starts a fresh license check, and any other button
 * closes the licensing activity.
 */
package com.allanor.igp.camera.licensing;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {

	final RetryDialogTask retryTask;

	RetryDialogListener(RetryDialogTask retryTask_) {
		retryTask = retryTask_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			retryTask.activity.checkLicense();
		} else {
			retryTask.activity.finish();
		}
	}
}
