package com.allanor.igp.camera;

import com.allanor.igp.camera.billing.BillingCallback;
import com.allanor.igp.camera.billing.BillingEvent;

/**
 * Billing callback of the recording unlock offer. It ignores both outcomes, so an unlock result
 * leaves the activity unchanged.
 */
class RecordingUnlockListener implements BillingCallback {
	final AbstractCameraActivity activity;

	RecordingUnlockListener(final AbstractCameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * The event is not read, so an accepted unlock and a declined one leave the same state.
	 */
	@Override
	public void onUnlockAccepted(final BillingEvent event) {
	}

	@Override
	public void onUnlockDeclined(BillingEvent event) {
	}
}
