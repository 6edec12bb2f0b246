package com.allanor.igp.camera.ui;

import android.view.View;
import android.view.ViewGroup;

import com.allanor.igp.camera.ui.widget.OnDrawerScrollListener;

class SettingsScrollListener implements OnDrawerScrollListener {
    final CaptureUiController overlay;

    SettingsScrollListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onScrollStarted() {

    }

    /**
     * Runs when a drag of the settings drawer ends or its animation is under way. It hides the
     * effect controls and blocks focus from reaching the drawer's children.
     */
    @Override
    public void onScrollEnded() {
        if (overlay.receiverControlBar != null) {
            overlay.receiverControlBar.setVisibility(View.INVISIBLE);
        }
        overlay.setBottomBarVisible(false, false);
        overlay.hideEffectControls();

        overlay.settingsDrawer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (overlay.settingsMenu != null) {
            overlay.settingsMenu.collapseChildSettings(false);
        }
    }
}
