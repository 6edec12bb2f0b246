package com.allanor.igp.camera;

/**
 * Scheduled with a running attempt number; only the attempt that carries the final count reports
 * video as unavailable.
 */
class ActivityRetryTask implements Runnable {
	final CameraActivityBase activity;
	final int retryCount;

	ActivityRetryTask(final CameraActivityBase activity, final int count) {
		this.activity = activity;
		retryCount = count;
	}

	@Override
	public void run() {
		// Gives up only after ten attempts.
		if (retryCount < 10) {
			return;
		}
		activity.cameraActivity.videoUnavailable();
	}
}
