package com.allanor.igp.camera.ui;

import android.view.View;

class OnSwitchCameraClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    OnSwitchCameraClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    /**
     * This listener calls switchToPhotoMode on the activity.
     */
    @Override
    public void onClick(View view) {
        overlay.activity.switchToPhotoMode();
    }
}
