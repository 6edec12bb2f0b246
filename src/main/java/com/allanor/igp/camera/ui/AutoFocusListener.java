/*
 * After each autofocus attempt, clears the focus lock and tells the sensor listener whether to
 * keep waiting for focus; on failure it starts autofocus again.
 */
package com.allanor.igp.camera.ui;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
	final CaptureUiController owner;

	AutoFocusListener(CaptureUiController owner_) {
		owner = owner_;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		owner.focusLocked = false;
		if (owner.sensorListener != null) {
			owner.sensorListener.setWaitFocus(!success);
		}
		if (!success) {
			owner.activity.startAutoFocus();
		}
	}
}
