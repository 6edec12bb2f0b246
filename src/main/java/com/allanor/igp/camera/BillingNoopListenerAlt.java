package com.allanor.igp.camera;

import com.allanor.igp.camera.billing.BillingCallback;
import com.allanor.igp.camera.billing.BillingEvent;

/**
 * A second billing callback that also ignores both outcomes; it holds the activity but never uses
 * it.
 */
class BillingNoopListenerAlt implements BillingCallback {
	final AbstractCameraActivity activity;

	BillingNoopListenerAlt(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUnlockAccepted(final BillingEvent event) {
	}

	@Override
	public void onUnlockDeclined(BillingEvent event) {
	}
}
