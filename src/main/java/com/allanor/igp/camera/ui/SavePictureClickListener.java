/*
 * Click handler that runs the activity's capture action, the same call ButtonTouchListener makes
 * in image mode.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class SavePictureClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    SavePictureClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.activity.triggerCapture();
    }
}
