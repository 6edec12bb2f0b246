/*
 * Click handler that asks the activity to switch cameras, ignoring which view was clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    SwitchCameraClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.activity.switchCamera();
    }
}
