/*
 * Handles the reply to a photo upload to the fixed page. It builds a success text naming the file,
 * or an error text of the form "(code) message", and passes it to the dialog's page result. On
 * success it also records the new photo id in both cache files, so later like-count queries
 * include it.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.allanor.igp.camera.StringIds;

import java.io.File;

final class FunCamPhotoCallback implements Request.Callback {

	final Activity activity;
	final File file;
	final FacebookUploadDialog dialog;

	FunCamPhotoCallback(Activity activity, File file, FacebookUploadDialog dialog) {
		this.activity = activity;
		this.file = file;
		this.dialog = dialog;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		String statusText = (error == null)
				? activity.getString(StringIds.uploadPhotoToFunCamSuccessStatusText, file.getName())
				: activity.getString(StringIds.uploadPhotoToFunCamErrorStatusText,
						"(" + error.getErrorCode() + ") " + error.getErrorMessage());
		dialog.onFunCamUploadResult(statusText, (error == null), error);
		if (error == null) {
			FacebookHelper.recordUploadedId(response, activity);
		}
	}
}
