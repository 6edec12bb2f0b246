/*
 * Task run when video filtering begins: it reads the current position from CameraJni at run time
 * rather than at construction, shows it in previewUi, then shows a short toast.
 */
package com.allanor.igp.camera;

import android.widget.Toast;

import com.allanor.igp.camera.jni.CameraJni;

class VideoFilterStartRunnable implements Runnable {
	final AbstractCameraActivity activity;

	VideoFilterStartRunnable(AbstractCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.previewUi.setVideoPosition(CameraJni.getVideoPos());
		String text = activity
				.getString(StringIds.video_filtering_started);
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
