/*
 * Handles the dialog button that turns down the download offer. It closes the dialog and stores a
 * preference so the offer is not made again. It then logs the choice and forwards a click to the
 * wrapped listener with which set to 2.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

import com.allanor.igp.camera.utils.Preferences;

class DownloadDeclineListener implements DialogInterface.OnClickListener {
    final AbstractCameraActivity activity;
    final DialogInterface.OnClickListener listener;

    DownloadDeclineListener(AbstractCameraActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Preferences.putBoolean("shouldOfferDownloadMyPics", false);
        this.activity.logEvent("gallery_download/never");
        this.listener.onClick(dialog, 2);
    }
}
