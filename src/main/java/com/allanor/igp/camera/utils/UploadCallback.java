package com.allanor.igp.camera.utils;

/**
 * Callback for result of upload dialog
 * 
 */
public interface UploadCallback {

	/**
	 * Passes the dialog back so the receiver can dismiss it or read its state.
	 */
	void onUploadCancelled(FacebookUploadDialog dialog);

	void onAlbumUpload(FacebookUploadDialog dialog, AlbumInfo albumInfo, String description, PrivacyOption privacy, boolean isTwitterTweet);

	void onFunCamUpload(FacebookUploadDialog dialog, String description, PrivacyOption privacy, boolean isTwitterTweet);

}
