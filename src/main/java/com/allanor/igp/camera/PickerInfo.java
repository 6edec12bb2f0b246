package com.allanor.igp.camera;

import android.content.pm.ApplicationInfo;

/**
 * The installed gallery apps and whether to offer the free one for download.
 */
class PickerInfo {
    final AbstractCameraActivity activity;
    ApplicationInfo viewPicsInfo;
    ApplicationInfo viewPicsProInfo;
    /**
     * The flag is false and both application infos are null until the caller sets them.
     */
    boolean offerDownload = false;

    PickerInfo(AbstractCameraActivity activity) {
        this.activity = activity;
    }
}
