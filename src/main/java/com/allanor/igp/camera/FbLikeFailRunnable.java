/*
 * Task that only logs the like/fb_fail event; it leaves the isFbLiked flag and the like button as
 * they were.
 */
package com.allanor.igp.camera;

class FbLikeFailRunnable implements Runnable {
	final AbstractCameraActivity activity;

	FbLikeFailRunnable(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.logEvent("like/fb_fail");
	}
}
