/*
 * Builds and shows a non-cancelable alert for a licensing application error, run through the
 * activity's handler; its OK button leads on to the retry dialog.
 */
package com.allanor.igp.camera.licensing;

import android.app.AlertDialog;

import com.allanor.igp.camera.StringIds;

class ErrorDialogTask implements Runnable {

	final LicensingActivity activity;
	final int errorCode;

	ErrorDialogTask(LicensingActivity activity_, int errorCoce) {
		activity = activity_;
		errorCode = errorCoce;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		// The error code fills the placeholder in the localized format string.
		String message = String.format(activity.getString(StringIds.application_error), errorCode);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringIds.application_error_title);
		builder.setMessage(message);
		// With cancel turned off, the OK button is the only way out, and it leads to the retry
		// dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(StringIds.ok, new ErrorDialogListener(this));
		AlertDialog alert = builder.create();
		alert.setOwnerActivity(activity);
		alert.show();
	}
}
