package com.allanor.igp.camera.ui;

import android.view.View;

class OnGalleryClickListener implements View.OnClickListener {
    final CaptureUiController overlay;

    OnGalleryClickListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    /**
     * This listener calls likeOnFacebook on the activity.
     */
    @Override
    public void onClick(View v) {
        overlay.activity.likeOnFacebook();
    }
}
