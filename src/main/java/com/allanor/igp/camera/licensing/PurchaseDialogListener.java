package com.allanor.igp.camera.licensing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The positive button opens this app's store page; either button then closes the activity.
 */
class PurchaseDialogListener implements DialogInterface.OnClickListener {

	final PurchaseDialogTask purchaseTask;

	PurchaseDialogListener(PurchaseDialogTask purchaseTask_) {
		purchaseTask = purchaseTask_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			purchaseTask.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + purchaseTask.activity.getPackageName())));
		}
		purchaseTask.activity.finish();
	}
}
