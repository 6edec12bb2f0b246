/*
 * Runs on the dialog's handler after a cancel; it closes the dialog, shows a canceled toast and
 * tells the activity to drop the recording.
 */
package com.allanor.igp.camera.video;

import android.widget.Toast;

import com.allanor.igp.camera.StringIds;

class CanceledTask implements Runnable {
	final EncodingProgressDialog dialog;

	CanceledTask(EncodingProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
		Toast.makeText(dialog.getContext(), StringIds.video_encoding_canceled, Toast.LENGTH_LONG).show();
		dialog.activity.cancelRecording();
	}
}
