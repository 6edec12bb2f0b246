/*
 * Dialog button handler that cancels the dialog, asks the system to open the store details page
 * for the given package through a market: URI, and then logs update/yes.
 */
package com.allanor.igp.camera;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateMarketListener implements DialogInterface.OnClickListener {
	final AbstractCameraActivity activity;
	final String packageName;

	UpdateMarketListener(final AbstractCameraActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		// This needs an app that handles market: URIs; with none installed nothing opens.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
		// This runs after the try block whether or not an activity was found, because the
		// exception is caught, so the event is logged in both cases.
		activity.logEvent("update/yes");
	}
}
