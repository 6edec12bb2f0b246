/*
 * Handles the reply to an album-creation request. On error it reports a failed user upload to the
 * dialog. Otherwise it reads the new album's id and starts the photo upload into that album,
 * passing on unchanged the message and privacy option captured at construction.
 */
package com.allanor.igp.camera.utils;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.allanor.igp.camera.StringIds;

class AlbumCreateCallback implements Request.Callback {

	final UploadListener owner;
	final FacebookUploadDialog dialog;
	final String message;
	final PrivacyOption privacyOption;

	AlbumCreateCallback(UploadListener owner, FacebookUploadDialog dialog,
			String message, PrivacyOption privacyOption) {
		this.owner = owner;
		this.dialog = dialog;
		this.message = message;
		this.privacyOption = privacyOption;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			// The code goes in parentheses directly before the message, with no space: code 100
			// gives "(100)" followed by the message text.
			String errorText = owner.owner.activity.getString(StringIds.uploadPhotoErrorStatusText,
					"(" + error.getErrorCode() + ")" + error.getErrorMessage());
			dialog.onUserUploadResult(errorText, false, error);
			return;
		}

		String albumId = "" + response.getGraphObject().getProperty("id");
		FacebookHelper.uploadPhoto(owner.owner.activity, dialog, owner.session,
				albumId, owner.file, message, privacyOption);
	}
}
