package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.DrawableRes;

/**
 * Switches effect mode on and off. The panel flag, effect controls and button look change together.
 */
class EffectToggleClickListener implements View.OnClickListener {
	final CaptureUiController owner;

	EffectToggleClickListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		if (owner.effectController.isPanelEnabled()) {
			owner.effectController.setPanelEnabled(false);
			owner.hideEffectControls();
			owner.modeButton.setBackgroundDrawable(owner.activity.getResources().getDrawable(
					DrawableRes.icon_control_bar_selector));
		} else {
			owner.effectController.setPanelEnabled(true);
			owner.showEffectControls();
			owner.modeButton.setBackgroundResource(DrawableRes.control_bar_btn_on);
		}
	}
}
