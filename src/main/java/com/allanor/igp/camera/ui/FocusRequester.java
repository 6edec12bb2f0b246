/*
 * Moves focus to the controller's child settings drawer when a drawer reports that it has opened.
 */
package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.OnDrawerOpenListener;

class FocusRequester implements OnDrawerOpenListener {
    final CaptureUiController overlay;

    FocusRequester(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDrawerOpened() {
        overlay.childSettingsDrawer.requestFocus();
    }
}
