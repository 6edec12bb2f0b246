/*
 * Dialog button handler whose only effect is cancelling the dialog; every button index gives the
 * same result.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	DismissDialogListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
