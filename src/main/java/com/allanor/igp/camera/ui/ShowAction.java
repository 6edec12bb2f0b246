package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.ui.widget.OnShowCallback;

/**
 * Runs when the panel is shown. It restores the bars and the capture icon, then reapplies the
 * capture mode.
 */
class ShowAction implements OnShowCallback {
    final CaptureUiController overlay;

    ShowAction(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClose() {
        if (overlay.receiverControlBar != null) {
            overlay.receiverControlBar.setVisibility(View.VISIBLE);
        }

        overlay.setBottomBarVisible(true, false);

        if (overlay.captureButton != null) {
            overlay.captureButton.setImageResource(overlay.captureIconRes);
        }

        // Child settings are shown and then hidden at once. This leaves them hidden whenever
        // settingsMenu is non-null.
        if (overlay.settingsMenu != null) {
            overlay.settingsMenu.showIfNeeded();
        }

        if (overlay.settingsMenu != null) {
            overlay.settingsMenu.onBackPressed(false);
        }
        overlay.applyCaptureMode();
    }
}
