package com.allanor.igp.camera.ui;

import android.view.View;
import android.view.ViewGroup;

import com.allanor.igp.camera.ui.widget.OnDrawerOpenListener;

class SettingsOpenListener implements OnDrawerOpenListener {
    final CaptureUiController overlay;

    SettingsOpenListener(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    /**
     * Makes room for the open settings: hides the child settings, the control bar and the effects
     * panel. The settings menu, the receiver bar and the effects panel may be null, so each is
     * checked first.
     */
    @Override
    public void onDrawerOpened() {
        if (overlay.settingsMenu != null) {
            overlay.settingsMenu.collapseChildSettings(false);
        }
        if (overlay.receiverControlBar != null) {
            overlay.receiverControlBar.setVisibility(View.INVISIBLE);
        }

        overlay.setBottomBarVisible(false, false);

        // Lets the drawer itself take focus before its children while it is closing.
        overlay.settingsDrawer.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        if (overlay.effectsPanel != null) {
            // The effect is also hidden when the panel is disabled, not only when it is showing.
            if (overlay.effectsPanel.isShowing() || !overlay.effectsPanel.isEnabled()) {
                overlay.effectController.showPanel(false, true);
                overlay.updateImageModeButtons(false, true);
            }
        }
    }
}
