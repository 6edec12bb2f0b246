/*
 * Sets a status message on the dialog's album upload progress view when run, for posting to the
 * thread that owns that view.
 */
package com.allanor.igp.camera.utils;

class UploadStatusRunnable implements Runnable {

	final FacebookUploadDialog dialog;
	final String message;

	UploadStatusRunnable(FacebookUploadDialog dialog, String message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void run() {
		dialog.uploadAlbumProgress.setStatus(message);
	}
}
