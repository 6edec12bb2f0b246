/*
 * Handles the "no" answer to the gallery download offer: cancels the dialog, logs
 * "gallery_download/no", then passes the same click to the wrapped listener, so the first action
 * still goes on.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

class GalleryNoListener implements DialogInterface.OnClickListener {
    final AbstractCameraActivity activity;
    final DialogInterface.OnClickListener listener;

    GalleryNoListener(AbstractCameraActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.logEvent("gallery_download/no");
        this.listener.onClick(dialog, which);
    }
}
