package com.allanor.igp.camera.video;

/**
 * Receives encoding progress and outcome callbacks; implementations cannot assume these arrive on
 * the UI thread.
 */
public interface VideoEncodingListener {

	/**
	 * Invoked each time when a progress update is in order.
	 * 
	 * @param encodedFrames
	 *            - how many frames are already processed.
	 */
	void videoEncodedFramesProgress(int encodedFrames);

	/**
	 * Called when the encoding is finished.
	 * 
	 * @param resultFilePath
	 *            - output video file path.
	 */
	void videoEncodingFinished(String resultFilePath);

	/**
	 * Encoding has been cancelled by the user.
	 */
	void videoEncodingCanceled();

	/**
	 * Reports the total frame count before progress updates begin, so progress can be shown
	 * against it.
	 */
	void videoEncodingStarted(int maxFrames);

}
