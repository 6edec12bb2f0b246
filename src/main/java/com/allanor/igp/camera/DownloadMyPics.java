package com.allanor.igp.camera;

import android.content.DialogInterface;

/**
 * Goes on to the picture picker after the gallery download offer.
 */
class DownloadMyPics implements DialogInterface.OnClickListener {
    final AbstractCameraActivity activity;
    final PickerInfo pickerInfo;

    DownloadMyPics(AbstractCameraActivity activity, PickerInfo pickerInfo) {
        this.activity = activity;
        this.pickerInfo = pickerInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the button are not read; the picker starts without the dialog being
        // cancelled.
        activity.startPicker(pickerInfo);
    }
}
