/*
 * Hands every click straight to the dialog's startUpload, with no checks of its own.
 */
package com.allanor.igp.camera.utils;

import android.view.View;

class UploadClickListener implements View.OnClickListener {

	final FacebookUploadDialog dialog;

	UploadClickListener(FacebookUploadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.startUpload();
	}
}
