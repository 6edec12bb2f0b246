package com.allanor.igp.camera.ui;

import com.allanor.igp.camera.ui.widget.SimpleCallback;

/**
 * Callback that moves input focus into the child settings drawer of the shared controller.
 */
class FocusRequester implements SimpleCallback {
    final CaptureUiController overlay;

    FocusRequester(CaptureUiController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onOpen() {
        overlay.childSettingsDrawer.requestFocus();
    }
}
