package com.allanor.igp.camera.ui;

import android.view.View;

class OnSettingsClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    OnSettingsClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    /**
     * This listener calls switchCamera on the activity.
     */
    @Override
    public void onClick(View v) {
        overlay.activity.switchCamera();
    }
}
