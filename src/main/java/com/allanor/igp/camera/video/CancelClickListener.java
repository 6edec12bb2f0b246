/*
 * Handles the cancel button: it marks the dialog finished, so a later dismiss closes it, then
 * cancels native encoding.
 */
package com.allanor.igp.camera.video;

import android.view.View;

import com.allanor.igp.camera.jni.CameraJni;

class CancelClickListener implements View.OnClickListener {
	final EncodingProgressDialog dialog;

	CancelClickListener(EncodingProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finished = true;
		CameraJni.cancelEncoding();
	}
}
