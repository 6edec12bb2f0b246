/*
 * Asks the capture UI controller to load the last photo whenever the attached view is clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class ViewPhotoClickListener implements View.OnClickListener {
    final CaptureUiController controller;

    ViewPhotoClickListener(CaptureUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        this.controller.loadLastPhoto();
    }
}
