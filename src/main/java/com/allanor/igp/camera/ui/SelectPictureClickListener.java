/*
 * Click handler that asks the activity to open its picker, ignoring which view was clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class SelectPictureClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    SelectPictureClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.activity.openPicker();
    }
}
