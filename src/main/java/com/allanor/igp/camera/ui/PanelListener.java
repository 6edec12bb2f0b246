package com.allanor.igp.camera.ui;

import android.view.View;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ui.widget.Panel;
import com.allanor.igp.camera.ui.widget.PanelEventListener;

/**
 * Keeps the surrounding controls in step with the effects panel state.
 */
class PanelListener implements PanelEventListener {
	final CaptureUiController owner;

	PanelListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onPanelClosed(Panel panel) {
		if (owner.settingsMenu != null) {
			owner.settingsMenu.collapse();
			owner.settingsMenu.dispatchSettingsChanged();
		}
		owner.effectButton.setBackgroundDrawable(owner.activity.getResources().getDrawable(
				DrawableRes.icon_control_bar_selector));
		owner.showZoomView(true);
		// While the share container is showing, the video time layout is updated instead of the
		// like button.
		if ((owner.shareContainer != null) && (owner.shareContainer.getVisibility() == View.VISIBLE)) {
			owner.updateVideoTimeLayout();
		} else {
			owner.updateLikeButton(false, true);
		}
	}

	@Override
	public void onPanelOpened(Panel panel) {
		owner.effectButton.setBackgroundResource(DrawableRes.control_bar_btn_on);
		owner.hideZoomView(false);
	}

	@Override
	public void onPanelDragStart(Panel panel) {
		// The like button is updated as soon as opening starts, before the panel is fully open.
		owner.updateLikeButton(true, true);
	}
}
