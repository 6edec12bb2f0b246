/*
 * Shows a final message in the dialog's album progress area and marks the album upload done, then
 * asks the dialog to show its close button if it is done.
 */
package com.allanor.igp.camera.utils;

class UploadResultRunnable implements Runnable {

	final FacebookUploadDialog dialog;
	final String text;

	UploadResultRunnable(FacebookUploadDialog dialog, String text) {
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public void run() {
		dialog.uploadAlbumProgress.showMessage(text);
		dialog.albumUploadDone = true;
		dialog.showCloseButtonIfDone();
	}
}
