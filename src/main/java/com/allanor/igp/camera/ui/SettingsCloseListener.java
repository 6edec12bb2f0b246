package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.ui.widget.OnDrawerCloseListener;

/**
 * Runs when the settings drawer has closed. It restores the bars and the capture icon, then shows
 * the effect controls again.
 */
class SettingsCloseListener implements OnDrawerCloseListener {
    final CaptureUiController overlay;

    SettingsCloseListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDrawerClosed() {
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
            overlay.settingsMenu.collapseChildSettings(false);
        }
        overlay.showEffectControls();
    }
}
