/*
 * Handles the reply to a video upload to the fixed page. It turns the reply into a success text
 * naming the file, or an error text of the form "(code) message", for the dialog's page result. No
 * id is recorded, so these videos never enter the like-count query.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.allanor.igp.camera.StringIds;

import java.io.File;

final class FunCamVideoCallback implements Request.Callback {

	final Activity activity;
	final File file;
	final FacebookUploadDialog dialog;

	FunCamVideoCallback(Activity activity, File file, FacebookUploadDialog dialog) {
		this.activity = activity;
		this.file = file;
		this.dialog = dialog;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		String statusText = (error == null)
				? activity.getString(StringIds.uploadVideoToFunCamSuccessStatusText, file.getName())
				: activity.getString(StringIds.uploadVideoToFunCamErrorStatusText,
						"(" + error.getErrorCode() + ") " + error.getErrorMessage());
		dialog.onFunCamUploadResult(statusText, (error == null), error);
	}
}
