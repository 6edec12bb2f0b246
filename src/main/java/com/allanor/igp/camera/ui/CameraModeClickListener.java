/*
 * Click handler that asks the controller's activity to switch to photo mode, ignoring which view
 * was clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class CameraModeClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    CameraModeClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View view) {
        overlay.activity.switchToPhotoMode();
    }
}
