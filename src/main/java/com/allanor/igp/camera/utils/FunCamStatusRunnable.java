/*
 * Sets a status message on the dialog's FunCam upload progress view when run, for posting to the
 * thread that owns that view.
 */
package com.allanor.igp.camera.utils;

class FunCamStatusRunnable implements Runnable {

	final FacebookUploadDialog dialog;
	final String message;

	FunCamStatusRunnable(final FacebookUploadDialog dialog, final String message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void run() {
		dialog.uploadFunCamProgress.setStatus(message);
	}
}
