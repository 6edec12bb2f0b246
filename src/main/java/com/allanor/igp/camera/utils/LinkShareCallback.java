/*
 * Session status callback for link sharing. An exception shows a toast and runs the failure
 * action. An open session with every permission posts the link, the optional message and public
 * privacy to the user's links, and LinkPostCallback decides the outcome. An open session missing
 * permissions only requests them, and all other states do nothing.
 */
package com.allanor.igp.camera.utils;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.allanor.igp.camera.AbstractCameraActivity;

import org.json.JSONObject;

final class LinkShareCallback implements StatusCallback {

	final AbstractCameraActivity activity;
	final Runnable onFailure;
	final String link;
	final String message;
	final Runnable onSuccess;

	LinkShareCallback(AbstractCameraActivity activity, Runnable onFailure,
			String link, String message, Runnable onSuccess) {
		this.activity = activity;
		this.onFailure = onFailure;
		this.link = link;
		this.message = message;
		this.onSuccess = onSuccess;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (exception != null) {
			Toast.makeText(activity,
					"Facebook Error: " + exception.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
			onFailure.run();
		} else if (session.isOpened() && FacebookHelper.hasAllPermissions(session)) {
			try {
				Bundle b = new Bundle();
				b.putString("link", link);
				if (message != null && !message.equals("")) {
					b.putString("message", message);
				}
				JSONObject privacyObject = new JSONObject();
				// Privacy is always public here, independent of any choice made in the upload
				// dialog.
				privacyObject.put("value", FacebookUploadDialog.PrivacyParam.PUBLIC.getValue());
				b.putString("privacy", privacyObject.toString());
				Request request = new Request(session, "me/links", b,
						HttpMethod.POST, new LinkPostCallback(this));
				request.executeAsync();
			} catch (Exception ex) {
				// A failure while building the request is reported the same way as a session
				// exception: a toast, then the failure action.
				Toast.makeText(
						activity,
						"Facebook Error: "
								+ ex.getLocalizedMessage(),
						Toast.LENGTH_LONG).show();
				onFailure.run();
			}
		} else if (session.isOpened() && !FacebookHelper.hasAllPermissions(session)) {
			// Nothing is posted on this path; only a later call of this callback, with all
			// permissions held, sends the link.
			FacebookHelper.requestPermissions(activity, session);
		}
	}
}
