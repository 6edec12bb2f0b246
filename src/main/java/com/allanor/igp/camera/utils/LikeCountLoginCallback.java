/*
 * Session status callback for the like-count flow. Once the session is open without error and
 * holds read permissions, it starts the FQL fetch. Any other state is ignored, and no permissions
 * are requested here.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

final class LikeCountLoginCallback implements StatusCallback {

	final Activity activity;
	final LikeCountListener listener;

	LikeCountLoginCallback(Activity activity, LikeCountListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (exception == null && session != null && session.isOpened()
				&& FacebookHelper.hasReadPermissions(session)) {
			FacebookHelper.fetchLikeCounts(activity, session, listener);
		}
	}
}
