/*
 * Accepting the share offer cancels the dialog, sets shouldOfferShare to false and opens the app
 * share flow with the given context. Unlike the no and never choices, it does not exit; it logs
 * share_offer/yes.
 */
package com.allanor.igp.camera.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.allanor.igp.camera.utils.Preferences;
import com.allanor.igp.camera.utils.ShareHelper;

class ShareOfferYesListener implements DialogInterface.OnClickListener {
	final CaptureUiController owner;
	final Context context;

	ShareOfferYesListener(CaptureUiController owner_, Context context_) {
		owner = owner_;
		context = context_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Preferences.putBoolean("shouldOfferShare", false);
		ShareHelper.shareApp(context);
		owner.activity.logEvent("share_offer/yes");
	}
}
