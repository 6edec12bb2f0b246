/*
 * Opens or closes the effects panel with animation and updates the image mode buttons to match,
 * building the panel lazily on the first click.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class PanelToggleClickListener implements View.OnClickListener {
	final CaptureUiController owner;

	PanelToggleClickListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		// Built on first use, so that isOpen below is never called on null.
		if (owner.effectsPanel == null) {
			owner.initEffectsPanel();
		}
		if (!owner.effectsPanel.isOpen()) {
			owner.effectController.showPanel(true, true);
			owner.updateImageModeButtons(true, true);
		} else {
			owner.effectController.showPanel(false, true);
			owner.updateImageModeButtons(false, true);
		}
	}
}
