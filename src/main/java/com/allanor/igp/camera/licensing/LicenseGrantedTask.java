/*
 * Runs through the activity's handler once a license is allowed. It stores the licensed flag so
 * later launches skip the check, starts the main activity named in the launching intent, and
 * closes the licensing activity.
 */
package com.allanor.igp.camera.licensing;

import android.content.Intent;

import com.allanor.igp.camera.utils.Preferences;

class LicenseGrantedTask implements Runnable {

	final LicensingActivity activity;

	LicenseGrantedTask(LicensingActivity activity_) {
		activity = activity_;
	}

	@Override
	public void run() {
		activity.dismissProgressDialog();
		Preferences.putBoolean("isLicensed", true);

		String mainActivityClass = activity.getIntent().getStringExtra("main_activity_class");
		Intent intent = new Intent().setClassName(activity, mainActivityClass);
		activity.startActivity(intent);

		activity.finish();
	}
}
