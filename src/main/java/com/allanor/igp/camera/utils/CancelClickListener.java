/*
 * Cancel handler for the upload dialog: logs a canceled event named by media type, then asks the
 * dialog's uploader to dismiss it.
 */
package com.allanor.igp.camera.utils;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {

	final FacebookUploadDialog dialog;

	CancelClickListener(FacebookUploadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String mediaType = dialog.isImage ? "image" : "video";
		// The event is "fb_upload_image/canceled" or "fb_upload_video/canceled".
		dialog.activity.logEvent("fb_upload_" + mediaType + "/canceled");
		dialog.uploader.onDismiss(dialog);
	}
}
