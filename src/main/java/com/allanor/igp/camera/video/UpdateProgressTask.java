/*
 * Carries one encoded frame count to the dialog on its handler's thread, which refreshes the bar
 * and text.
 */
package com.allanor.igp.camera.video;

class UpdateProgressTask implements Runnable {
	final EncodingProgressDialog dialog;
	final int progress;

	UpdateProgressTask(EncodingProgressDialog dialog, int progress) {
		this.dialog = dialog;
		this.progress = progress;
	}

	@Override
	public void run() {
		dialog.setProgress(progress);
	}
}
