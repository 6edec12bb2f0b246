package com.allanor.igp.camera;

import com.allanor.igp.camera.billing.BillingCallback;
import com.allanor.igp.camera.billing.BillingEvent;

/**
 * Billing callback of the video filtering unlock offer. It also ignores both outcomes; it holds the
 * activity but never uses it.
 */
class FilteringUnlockListener implements BillingCallback {
	final AbstractCameraActivity activity;

	FilteringUnlockListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * Neither callback reads the event, so which item was unlocked makes no difference here.
	 */
	@Override
	public void onUnlockAccepted(final BillingEvent event) {
	}

	@Override
	public void onUnlockDeclined(BillingEvent event) {
	}
}
