/*
 * Handles the reply to a video upload to the user's videos. The dialog's user result gets a
 * success text naming the file, or an error text of the form "(code) message". No id is recorded,
 * so uploaded videos never take part in the like-count query.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.allanor.igp.camera.StringIds;

import java.io.File;

final class VideoUploadCallback implements Request.Callback {

	final Activity activity;
	final File file;
	final FacebookUploadDialog dialog;

	VideoUploadCallback(Activity activity, File file, FacebookUploadDialog dialog) {
		this.activity = activity;
		this.file = file;
		this.dialog = dialog;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		String statusText = (error == null)
				? activity.getString(StringIds.uploadVideoSuccessStatusText, file.getName())
				: activity.getString(StringIds.uploadVideoErrorStatusText,
						"(" + error.getErrorCode() + ") " + error.getErrorMessage());
		dialog.onUserUploadResult(statusText, (error == null), error);
	}
}
