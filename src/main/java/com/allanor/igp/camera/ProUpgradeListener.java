/*
 * Handles the dialog button that grants the pro upgrade. It closes the dialog, logs the event and
 * stores the pro flag, then marks social unlock through BillingConfig and hides the activity's ad
 * banner.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

import com.allanor.igp.camera.billing.BillingConfig;
import com.allanor.igp.camera.utils.Preferences;

class ProUpgradeListener implements DialogInterface.OnClickListener {
    final AbstractCameraActivity activity;

    ProUpgradeListener(AbstractCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.logEvent("fb_photo_likes/pro_upgrade");
        Preferences.putBoolean("isProUpgrade", true);
        BillingConfig.setSocialUnlocked();
        this.activity.hideAdBanner();
    }
}
