/*
 * Task that sets the isTwLiked flag through BillingConfig and logs like/tw; unlike FbLikeRunnable,
 * it does not touch the like button.
 */
package com.allanor.igp.camera;

import com.allanor.igp.camera.billing.BillingConfig;

class TwLikeRunnable implements Runnable {
	final AbstractCameraActivity activity;

	TwLikeRunnable(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BillingConfig.setFlag(activity, "isTwLiked",
				true);
		activity.logEvent("like/tw");
	}
}
