/*
 * Runs on the dialog's handler after encoding ends, shows a toast with the output path and passes
 * that path to the activity.
 */
package com.allanor.igp.camera.video;

import android.widget.Toast;

import com.allanor.igp.camera.StringIds;

class FinishedTask implements Runnable {
	final EncodingProgressDialog dialog;
	final String filePath;

	FinishedTask(EncodingProgressDialog dialog, String filePath) {
		this.dialog = dialog;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		final String msg = dialog.getContext().getString(StringIds.video_encoding_finished, filePath);
		// This closes the dialog rather than cancelling, because videoEncodingFinished set
		// finished before posting this task.
		dialog.dismiss();
		Toast.makeText(dialog.getContext(), msg, Toast.LENGTH_LONG).show();
		dialog.activity.setRecordedVideo(filePath);
	}
}
