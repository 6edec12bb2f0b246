package com.allanor.igp.camera.ui;

import android.view.View;

class OnCloseClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    OnCloseClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.activity.nextFlashMode();
        overlay.updateFlashIcon();
    }
}
