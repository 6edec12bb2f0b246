/*
 * Click handler that forwards every click to the activity's like action, whatever view was
 * clicked.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class LikeClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    LikeClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.activity.likeOnFacebook();
    }
}
