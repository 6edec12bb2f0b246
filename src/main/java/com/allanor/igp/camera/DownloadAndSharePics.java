/*
 * A dialog click listener that calls startShareActivity with its media and picker info for any
 * button pressed; it holds both only to pass them on when the click comes.
 */
package com.allanor.igp.camera;

import android.content.DialogInterface;

import com.allanor.igp.camera.utils.MediaInfo;

/**
 * Goes on to viewing the media after the gallery download offer.
 */
class DownloadAndSharePics implements DialogInterface.OnClickListener {
    final AbstractCameraActivity activity;
    final MediaInfo media;
    final PickerInfo pickerInfo;

    DownloadAndSharePics(AbstractCameraActivity activity, MediaInfo media, PickerInfo pickerInfo) {
        this.activity = activity;
        this.media = media;
        this.pickerInfo = pickerInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startShareActivity(media, pickerInfo);
    }
}
