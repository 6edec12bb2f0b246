/*
 * Handles the rate offer's "never" button: it cancels the dialog, stores false under
 * shouldOfferRate, exits through the controller and then logs the choice.
 */
package com.allanor.igp.camera.ui;

import android.content.DialogInterface;

import com.allanor.igp.camera.utils.Preferences;

class RateDialogNeverListener implements DialogInterface.OnClickListener {
    final CaptureUiController overlay;

    RateDialogNeverListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Preferences.putBoolean("shouldOfferRate", false);
        overlay.exitWithAd();
        overlay.activity.logEvent("rate_offer/never");
    }
}
