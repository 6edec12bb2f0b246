/*
 * Carries out the choices made in the upload dialog for one file and one open session. A photo
 * either goes into a new album, which is created first while AlbumCreateCallback continues the
 * upload, or goes straight to an existing or the default album. A video goes to the user's videos.
 * Either kind can also be sent to the fixed page at the same time, with progress and results shown
 * in the dialog's separate user and page status areas.
 */
package com.allanor.igp.camera.utils;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.allanor.igp.camera.StringIds;

import java.io.File;

class UploadListener implements UploadCallback {

	final UploadSessionCallback owner;
	final File file;
	final Session session;

	UploadListener(UploadSessionCallback owner, File file, Session session) {
		this.owner = owner;
		this.file = file;
		this.session = session;
	}

	@Override
	public void onDismiss(FacebookUploadDialog dialog) {
		// Dismisses only a dialog that is showing, so a second call does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPhotoUpload(FacebookUploadDialog dialog, AlbumInfo albumInfo,
			String message, PrivacyOption privacyOption, boolean uploadToFunCam) {
		try {
			// Controls are hidden before any request starts, then the user status shows progress
			// naming the target album or the default album.
			dialog.hideUploadControls();

			dialog.onUserUploadStatus( (albumInfo != null)
					? owner.activity.getString(StringIds.uploadPhotoToAlbumProgressText, file.getName(), albumInfo.getName())
							: owner.activity.getString(StringIds.uploadPhotoToDefaultAlbumProgressText, file.getName()) );

			// A new album's id exists only in the reply to its creation, so the photo upload
			// continues in AlbumCreateCallback.
			if (albumInfo != null && albumInfo.isCreateNew()) {
				Bundle b = FacebookHelper.createNameBundle(albumInfo.getName(), albumInfo.getPrivacy());
				Request request = new Request(session, "me/albums", b, HttpMethod.POST,
						new AlbumCreateCallback(this, dialog, message, privacyOption));
				request.executeAsync();
			} else {
				// A null id makes uploadPhoto post to the default album.
				String albumId = (albumInfo != null) ? albumInfo.getId() : null;
				FacebookHelper.uploadPhoto(owner.activity, dialog, session, albumId, file, message, privacyOption);
			}

			// The page upload starts right away, alongside the user upload rather than after it.
			if (uploadToFunCam) {
				dialog.onFunCamUploadStatus( owner.activity.getString(StringIds.uploadPhotoToFunCamProgressText,
						file.getName()) );
				FacebookHelper.uploadPhotoToFunCam(owner.activity, dialog, session, file, message);
			}
		} catch (Exception ex) {
			// An exception here, for example from building the album bundle, is reported to the
			// user status, and to the page status only when a page upload was requested.
			String errorText = owner.activity.getString(StringIds.uploadPhotoErrorStatusText,
					ex.getLocalizedMessage());
			dialog.onUserUploadResult(errorText, false, null);
			if (uploadToFunCam) {
				dialog.onFunCamUploadResult(errorText, false, null);
			}
		}
	}

	@Override
	public void onVideoUpload(FacebookUploadDialog dialog,
			String message, PrivacyOption privacyOption, boolean uploadToFunCam) {
		try {
			dialog.hideUploadControls();
			// Same pattern as photos but without albums: user progress, user upload, then the
			// optional page upload.
			dialog.onUserUploadStatus( owner.activity.getString(StringIds.uploadVideoToUserProgressText,
					file.getName()) );
			FacebookHelper.uploadVideo(owner.activity, dialog, session, file, message, privacyOption);

			if (uploadToFunCam) {
				dialog.onFunCamUploadStatus( owner.activity.getString(StringIds.uploadVideoToFunCamProgressText,
						file.getName()) );
				FacebookHelper.uploadVideoToFunCam(owner.activity, dialog, session, file, message);
			}
		} catch (Exception ex) {
			String errorText = owner.activity.getString(StringIds.uploadVideoErrorStatusText,
					ex.getLocalizedMessage());
			dialog.onUserUploadResult(errorText, false, null);
			if (uploadToFunCam) {
				dialog.onFunCamUploadResult(errorText, false, null);
			}
		}
	}
}
