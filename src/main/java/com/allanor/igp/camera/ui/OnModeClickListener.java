package com.allanor.igp.camera.ui;

import android.view.View;

class OnModeClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    OnModeClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    /**
     * This listener opens the picker on the activity.
     */
    @Override
    public void onClick(View v) {
        overlay.activity.openPicker();
    }
}
