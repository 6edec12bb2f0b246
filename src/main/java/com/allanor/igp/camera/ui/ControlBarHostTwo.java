package com.allanor.igp.camera.ui;

import android.view.Gravity;
import android.view.View;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ui.widget.ControlBarHost;

/**
 * Anchors the videos submenu at the bottom left of its button, with no offset.
 */
class ControlBarHostTwo implements ControlBarHost {
	final CaptureUiController owner;

	ControlBarHostTwo(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM | Gravity.LEFT;
	}

	@Override
	public int getOffset() {
		return 0;
	}

	@Override
	public int getAnchorHeight() {
		return owner.openVideosSubmenuButton.getHeight();
	}

	@Override
	public int getAnchorWidth() {
		return owner.openVideosSubmenuButton.getWidth();
	}

	/**
	 * Restores the button's normal selector when the menu closes.
	 */
	@Override
	public void onSubmenuClosed() {
		owner.openVideosSubmenuButton.setBackgroundDrawable(owner.activity.getResources().getDrawable(
				DrawableRes.icon_control_bar_selector));
	}

	@Override
	public void onSubmenuOpened() {
		owner.openVideosSubmenuButton.setBackgroundResource(DrawableRes.control_bar_btn_on);
	}

	@Override
	public View getAnchorView() {
		return owner.openVideosSubmenuButton;
	}
}
