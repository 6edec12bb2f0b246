/*
 * Dialog button handler that only cancels the dialog it is attached to; the button index passed to
 * onClick is ignored.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	CancelDialogListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
