/*
 * Task that records a finished Facebook like: it sets the isFbLiked flag through BillingConfig,
 * refreshes the like button in previewUi, then logs like/fb.
 */
package com.allanor.igp.camera;

import com.allanor.igp.camera.billing.BillingConfig;

class FbLikeRunnable implements Runnable {
	final AbstractCameraActivity activity;

	FbLikeRunnable(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BillingConfig.setFlag(activity, "isFbLiked",
				true);
		activity.previewUi.updateLikeButton(
				false, true);
		activity.logEvent("like/fb");
	}
}
