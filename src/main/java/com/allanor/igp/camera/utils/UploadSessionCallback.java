/*
 * Session status callback for the upload flow. An exception is shown as a toast. An open session
 * with every permission opens the upload dialog for the file at the given path, wired to an
 * UploadListener bound to this session. An open session missing permissions triggers the next
 * permission request instead, and other states do nothing.
 */
package com.allanor.igp.camera.utils;

import android.net.Uri;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.allanor.igp.camera.AbstractCameraActivity;

import java.io.File;

final class UploadSessionCallback implements StatusCallback {

	final AbstractCameraActivity activity;
	final String path;
	final Uri uri;
	final boolean isImage;
	final String message;

	UploadSessionCallback(
			AbstractCameraActivity activity, String path, Uri uri, boolean isImage, String message) {
		this.activity = activity;
		this.path = path;
		this.uri = uri;
		this.isImage = isImage;
		this.message = message;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (exception != null) {
			Toast.makeText(activity,
					"Facebook Error: " + exception.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
		} else if (session.isOpened() && FacebookHelper.hasAllPermissions(session)) {
			// The path gives the file to upload and its displayed name; the uri is handed to the
			// dialog alongside them.
			File file = new File(path);
			FacebookUploadDialog dialog = new FacebookUploadDialog(activity,
					uri, path, file.getName(), isImage, message, new UploadListener(this, file, session), session);
			dialog.show();
		} else if (session.isOpened() && !FacebookHelper.hasAllPermissions(session)) {
			FacebookHelper.requestPermissions(activity, session);
		}
	}
}
