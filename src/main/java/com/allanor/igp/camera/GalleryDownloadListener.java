package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Opens the gallery app's store page instead of going on with the action.
 */
class GalleryDownloadListener implements DialogInterface.OnClickListener {
    final AbstractCameraActivity activity;
    final DialogInterface.OnClickListener listener;

    GalleryDownloadListener(AbstractCameraActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before the store page opens. The held listener is not run,
        // unlike in GalleryNoListener.
        dialog.cancel();
        activity.openGalleryDownloadPage();
    }
}
