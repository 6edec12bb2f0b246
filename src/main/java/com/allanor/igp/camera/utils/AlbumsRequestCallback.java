/*
 * Turns the album response into the dialog's album list and then hands display to the dialog's
 * handler. When checkResponseError passes, each data entry becomes an existing AlbumInfo, and a
 * create-new entry is appended last. Otherwise the error is shown instead.
 */
package com.allanor.igp.camera.utils;

import com.facebook.Request;
import com.facebook.Response;
import com.allanor.igp.camera.StringIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlbumsRequestCallback implements Request.Callback {

	final FacebookUploadDialog dialog;

	AlbumsRequestCallback(FacebookUploadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCompleted(Response response) {
		if (FacebookHelper.checkResponseError(dialog.getContext(), response)) {
			JSONArray objects = (JSONArray) (response.getGraphObject().getProperty("data"));
			List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
			for (int i = 0; i < objects.length(); i++) {
				JSONObject o;
				try {
					o = objects.getJSONObject(i);
					String name = (String) o.get("name");
					String id = (String) o.get("id");
					albums.add(new AlbumInfo(id, name));
				} catch (JSONException e) {
				}
			}
			// The create-new entry's index equals the count of loaded albums, e.g. 3 albums give
			// index 3.
			dialog.newAlbumIndex = albums.size();
			albums.add(new AlbumInfo(dialog.getContext().getString(StringIds.createNewAlbum)));
			dialog.albums = albums.toArray(new AlbumInfo[0]);
			dialog.handler.post(new AlbumsLoadedRunnable(this));
		} else {
			dialog.handler.post(new AlbumsErrorRunnable(this, response));
		}

	}
}
