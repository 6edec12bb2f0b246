package com.allanor.igp.camera.ui;

import android.view.View;
import android.view.ViewGroup;

import com.allanor.igp.camera.ui.widget.OnHideCallback;

class HideCallback implements OnHideCallback {
    final CaptureUiController overlay;

    HideCallback(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClose() {

    }

    /**
     * Runs once hiding finishes. It resets the capture mode and blocks focus from reaching the
     * drawer's children.
     */
    @Override
    public void onOpen() {
        if (overlay.receiverControlBar != null) {
            overlay.receiverControlBar.setVisibility(View.INVISIBLE);
        }
        overlay.setBottomBarVisible(false, false);
        overlay.resetCaptureMode();

        overlay.settingsDrawer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (overlay.settingsMenu != null) {
            overlay.settingsMenu.onBackPressed(false);
        }
    }
}
