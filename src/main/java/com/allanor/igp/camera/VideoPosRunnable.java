/*
 * Task that pushes a video position into previewUi; the position is fixed when the task is built,
 * not read when it runs.
 */
package com.allanor.igp.camera;

class VideoPosRunnable implements Runnable {
	final AbstractCameraActivity activity;
	final long videoPosition;

	VideoPosRunnable(AbstractCameraActivity activity, long pos) {
		this.activity = activity;
		videoPosition = pos;
	}

	@Override
	public void run() {
		activity.previewUi.setVideoPosition(videoPosition);
	}
}
