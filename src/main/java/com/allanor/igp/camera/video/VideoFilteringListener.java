package com.allanor.igp.camera.video;

/**
 * Receives progress and outcome callbacks for filtering a source video into an output file.
 */
public interface VideoFilteringListener {

	/**
	 * Invoked each time when a progress update is in order.
	 * 
	 * @param currentTime
	 *            - how much of the source video is already processed.
	 */
	void videoFilteringTimeProgress(long currentTime);

	/**
	 * Called when the filtering is finished.
	 * 
	 * @param resultFilePath
	 *            - output video file path.
	 */
	void videoFilteringFinished(String resultFilePath);

	/**
	 * Filtering has been cancelled by the user.
	 */
	void videoFilteringCanceled();

	/**
	 * Called when the video filtering process actually starts doing work.
	 */
	void videoFilteringStarted();

}
