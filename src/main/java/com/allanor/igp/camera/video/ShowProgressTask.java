package com.allanor.igp.camera.video;

/**
 * Runs on the handler thread; the frame count passed in becomes the maximum before the dialog is
 * shown.
 */
class ShowProgressTask implements Runnable {
	final EncodingProgressDialog dialog;
	final int maxFrames;

	ShowProgressTask(EncodingProgressDialog dialog, int maxFrames) {
		this.dialog = dialog;
		this.maxFrames = maxFrames;
	}

	@Override
	public void run() {
		dialog.setMax(maxFrames);
		dialog.show();
	}
}
