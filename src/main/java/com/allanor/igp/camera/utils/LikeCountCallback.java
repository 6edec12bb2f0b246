/*
 * Reads the FQL like-info reply and reports to the listener the highest like count among the
 * returned photos.
 */
package com.allanor.igp.camera.utils;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LikeCountCallback implements Request.Callback {

	final LikeCountListener listener;

	LikeCountCallback(LikeCountListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		// An error, a missing graph object or missing data ends the call without notifying the
		// listener.
		if (error == null) {
			GraphObject go = response.getGraphObject();
			if (go != null) {
				Object data = go.getProperty("data");
				if (data != null) {
					JSONArray array = (JSONArray) data;
					int maxLikes = 0;
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject likeObject =
									array.getJSONObject(i).getJSONObject("like_info");
							if (likeObject != null) {
								// Rows without like_info or like_count throw and are skipped. For
								// example, counts 3, 7 and 5 report 7, and an empty array reports
								// 0.
								maxLikes = Math.max(maxLikes, likeObject.getInt("like_count"));
							}
						} catch (JSONException ex) {
							// ignore
						}
					}
					listener.onLikeCountReceived(maxLikes);
				}
			}
		}
	}
}
