/*
 * Cancels the dialog it is attached to and does nothing else, for every button index passed to
 * onClick.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;

	DismissOnlyListener(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
