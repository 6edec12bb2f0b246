/*
 * Receives the dialog's outcome: a dismissal, or a photo or video upload request with description,
 * privacy and FunCam flag; only photos carry an album.
 */
package com.allanor.igp.camera.utils;

/**
 * Callback for result of upload dialog
 * 
 */
public interface UploadCallback {

	void onDismiss(FacebookUploadDialog dialog);

	void onPhotoUpload(FacebookUploadDialog dialog, AlbumInfo albumInfo, String description, PrivacyOption privacy, boolean uploadToFunCam);

	void onVideoUpload(FacebookUploadDialog dialog, String description, PrivacyOption privacy, boolean uploadToFunCam);

}
