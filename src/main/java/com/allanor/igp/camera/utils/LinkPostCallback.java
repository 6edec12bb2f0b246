/*
 * Handles the reply to a link post. An error shows a toast and runs the failure action; otherwise
 * the returned id decides which action runs.
 */
package com.allanor.igp.camera.utils;

import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class LinkPostCallback implements com.facebook.Request.Callback {

	final LinkShareCallback owner;

	LinkPostCallback(LinkShareCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			Toast.makeText(owner.activity,
					"Facebook Error: " + error.getErrorMessage(),
					Toast.LENGTH_LONG).show();
			owner.onFailure.run();
			return;
		}
	
		String profileId = null;
		GraphObject go = response.getGraphObject();
		if (go != null) {
			Object obj = go.getProperty("id");
			if (obj != null) {
				profileId = "" + obj;
			}
		}
	
		// Success needs a non-empty id in the reply. A missing graph object or id runs the failure
		// action instead, with no toast.
		if (profileId != null && !profileId.equals("")) {
			owner.onSuccess.run();
		} else {
			owner.onFailure.run();
		}
	}
}
