/*
 * Places the photos submenu bar at the bottom left of its open button, offset by that button's
 * height and matching its width. The button takes its on background while the bar is shown and
 * goes back to the selector drawable when the bar is dismissed.
 */
package com.allanor.igp.camera.ui;

import android.view.Gravity;
import android.view.View;

import com.allanor.igp.camera.DrawableRes;
import com.allanor.igp.camera.ui.widget.ControlBarHost;

class PhotoSubmenuHost implements ControlBarHost {
	final CaptureUiController owner;

	PhotoSubmenuHost(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM | Gravity.LEFT;
	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		// The vertical offset equals the anchor button's height, so it follows the button's
		// current size.
		return owner.openPhotosSubmenuButton.getHeight();
	}

	@Override
	public int getWidth() {
		return owner.openPhotosSubmenuButton.getWidth();
	}

	@Override
	public void onDismissed() {
		owner.openPhotosSubmenuButton.setBackgroundDrawable(owner.activity.getResources().getDrawable(
				DrawableRes.icon_control_bar_selector));
	}

	@Override
	public void onShown() {
		owner.openPhotosSubmenuButton.setBackgroundResource(DrawableRes.control_bar_btn_on);
	}

	@Override
	public View getAnchorView() {
		return owner.openPhotosSubmenuButton;
	}
}
