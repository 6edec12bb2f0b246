package com.allanor.igp.camera.ui;

import android.view.Gravity;
import android.view.View;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ui.widget.ControlBarHost;

/**
 * Anchors the photos submenu at the bottom left of its button, with no offset.
 */
class ControlBarHostOne implements ControlBarHost {
	final CaptureUiController owner;

	ControlBarHostOne(CaptureUiController owner_) {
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
		return owner.openPhotosSubmenuButton.getHeight();
	}

	@Override
	public int getAnchorWidth() {
		return owner.openPhotosSubmenuButton.getWidth();
	}

	/**
	 * Restores the button's normal selector when the menu closes.
	 */
	@Override
	public void onSubmenuClosed() {
		owner.openPhotosSubmenuButton.setBackgroundDrawable(owner.activity.getResources().getDrawable(
				DrawableRes.icon_control_bar_selector));
	}

	@Override
	public void onSubmenuOpened() {
		owner.openPhotosSubmenuButton.setBackgroundResource(DrawableRes.control_bar_btn_on);
	}

	@Override
	public View getAnchorView() {
		return owner.openPhotosSubmenuButton;
	}
}
