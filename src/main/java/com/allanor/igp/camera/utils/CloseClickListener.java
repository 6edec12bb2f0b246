/*
 * Dismisses the dialog on click only while it is showing, so a later click does nothing.
 */
package com.allanor.igp.camera.utils;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final FacebookUploadDialog dialog;

	CloseClickListener(FacebookUploadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
