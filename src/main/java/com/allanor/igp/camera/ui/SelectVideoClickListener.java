/*
 * Click handler that asks the activity to let the user pick a video.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class SelectVideoClickListener implements View.OnClickListener {
	final CaptureUiController owner;

	SelectVideoClickListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		owner.activity.pickVideo();
	}
}
