/*
 * Task run when video filtering ends: it shows a long toast with the output path, saves the file
 * as the activity's pendingVideo under the current effect's name, signals uiHandler, and logs the
 * event.
 */
package com.allanor.igp.camera;

import android.widget.Toast;

import com.allanor.igp.camera.utils.LastMediaFinder;

class VideoFilterFinishedRunnable implements Runnable {
	final AbstractCameraActivity activity;
	final String filePath;

	VideoFilterFinishedRunnable(
			final AbstractCameraActivity activity,
			String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		String text = activity.getString(
				StringIds.video_filtering_finished, filePath);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
		// currentEffect must be non-null when this runs, because its name is read to save the
		// video.
		activity.pendingVideo = LastMediaFinder.saveVideo(filePath,
				activity,
				activity.currentEffect.getName(
						activity.getResources()));
		// pendingVideo is assigned before message 1010 is queued, so the new value is already in
		// place when the message is sent.
		activity.uiHandler.sendEmptyMessage(1010);
		activity.logEvent("filter_video_finished/"
				+ activity.previewUi
						.getEffectTag());
	}
}
