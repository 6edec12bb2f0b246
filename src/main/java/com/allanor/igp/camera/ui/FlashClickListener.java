/*
 * On click, steps the activity to its next flash mode and then redraws the flash icon.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class FlashClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    FlashClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.activity.nextFlashMode();
        // This runs after nextFlashMode so that the icon shows the mode just chosen.
        overlay.updateFlashIcon();
    }
}
