package com.allanor.igp.camera.video;

/**
 * Runs on the handler thread; the value passed in becomes the maximum before the dialog is shown.
 */
class ShowProgressTask implements Runnable {
	final EncodingProgressDialog dialog;
	final int progress;

	ShowProgressTask(EncodingProgressDialog dialog, int progress) {
		this.dialog = dialog;
		this.progress = progress;
	}

	@Override
	public void run() {
		dialog.setMax(progress);
		dialog.show();
	}
}
