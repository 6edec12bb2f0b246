/*
 * Handles the reply to a photo upload to the user's photos or an album. The dialog's user result
 * gets a success text naming the file, or an error text of the form "(code) message". On success
 * the new photo id is appended to both cache files for later like counts.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.allanor.igp.camera.StringIds;

import java.io.File;

final class PhotoUploadCallback implements Request.Callback {

	final Activity activity;
	final File file;
	final FacebookUploadDialog dialog;

	PhotoUploadCallback(Activity activity, File file, FacebookUploadDialog dialog) {
		this.activity = activity;
		this.file = file;
		this.dialog = dialog;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		String statusText = (error == null)
				? activity.getString(StringIds.uploadPhotoSuccessStatusText, file.getName())
				: activity.getString(StringIds.uploadPhotoErrorStatusText,
						"(" + error.getErrorCode() + ") " + error.getErrorMessage());
		dialog.onUserUploadResult(statusText, (error == null), error);
		if (error == null) {
			FacebookHelper.recordUploadedId(response, activity);
		}
	}
}
