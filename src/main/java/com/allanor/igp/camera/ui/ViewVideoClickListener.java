/*
 * Click handler that asks the controller to load the last video.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class ViewVideoClickListener implements View.OnClickListener {
	final CaptureUiController owner;

	ViewVideoClickListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		owner.loadLastVideo();
	}
}
