/*
 * Task that only logs like/tw_fail; the isTwLiked flag is left as it was.
 */
package com.allanor.igp.camera;

class TwLikeFailRunnable implements Runnable {
	final AbstractCameraActivity activity;

	TwLikeFailRunnable(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.logEvent("like/tw_fail");
	}
}
