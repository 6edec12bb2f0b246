package com.allanor.igp.camera.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.allanor.igp.camera.utils.Preferences;

/**
 * Clears the flag before opening this app's store page to rate it, so the offer is not shown
 * again; it does not exit.
 */
class RateOfferYesListener implements DialogInterface.OnClickListener {
	final CaptureUiController owner;

	RateOfferYesListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Preferences.putBoolean("shouldOfferRate", false);
		try {
			owner.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + owner.activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			// No app on this device opens market: links.
		}
		owner.activity.logEvent("rate_offer/yes");
	}
}
