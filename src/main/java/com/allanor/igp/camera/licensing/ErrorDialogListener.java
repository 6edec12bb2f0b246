/*
 * Handles the OK button of the licensing error alert by closing the alert and showing the retry
 * dialog in its place.
 */
package com.allanor.igp.camera.licensing;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {

	final ErrorDialogTask errorTask;

	ErrorDialogListener(ErrorDialogTask errorTask_) {
		errorTask = errorTask_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		errorTask.activity.showRetryDialog();
	}
}
