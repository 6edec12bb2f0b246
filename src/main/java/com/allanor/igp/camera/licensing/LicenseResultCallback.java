/*
 * Receives license checker results and sends each one to the grant, retry, purchase or error path
 * on the activity, ignoring any result that arrives after the activity has begun finishing.
 */
package com.allanor.igp.camera.licensing;

import com.google.android.vending.licensing.LicenseCheckerCallback;

class LicenseResultCallback implements LicenseCheckerCallback {

	final LicensingActivity activity;

	LicenseResultCallback(LicensingActivity activity_) {
		activity = activity_;
	}

	@Override
	public void allow(int policyReason) {
		if (!activity.isFinishing()) {
			activity.onLicenseGranted();
		}
	}

	@Override
	public void dontAllow(int policyReason) {
		if (!activity.isFinishing()) {
			// Reason 291 gets the retry dialog; every other denial reason gets the purchase
			// dialog.
			if (policyReason == 291) {
				activity.showRetryDialog();
			} else {
				activity.showPurchaseDialog();
			}
		}
	}

	@Override
	public void applicationError(int errorCode) {
		if (!activity.isFinishing()) {
			activity.showErrorDialog(errorCode);
		}
	}

}
