/*
 * Click handler that hands the recording switch to the activity's filter mode toggle.
 */
package com.allanor.igp.camera.ui;

import android.view.View;

class RecordingSwitchClickListener implements View.OnClickListener {
	final CaptureUiController owner;

	RecordingSwitchClickListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(View view) {
		owner.activity.toggleFilterMode();
	}
}
