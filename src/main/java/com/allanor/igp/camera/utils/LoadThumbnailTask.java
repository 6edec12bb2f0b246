/*
 * Loads a 128 by 128 thumbnail off the UI thread and hands it to the dialog when done. It decodes
 * from the URI through decodeThumbnail when fromUri is set, and otherwise from the video path
 * through createVideoThumbnail.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.allanor.igp.camera.effect.ImageEngine;

class LoadThumbnailTask extends AsyncTask<Void, Integer, Bitmap> {

	final FacebookUploadDialog dialog;
	private Uri uri;
	private String path;
	private Context context;
	private boolean fromUri;

	public LoadThumbnailTask(FacebookUploadDialog dialog, Context context, Uri uri, String path, boolean fromUri) {
		this.dialog = dialog;
		this.uri = uri;
		this.path = path;
		this.context = context;
		this.fromUri = fromUri;
	}

	protected Bitmap loadThumbnail(Void... params) {
		int size = 128;
		Bitmap bitmap;
		if (fromUri) {
			bitmap = ImageEngine.getInstance().decodeThumbnail(context, uri, size, size);
		} else {
			bitmap = ImageEngine.getInstance().createVideoThumbnail(context, path, size, size);
		}
		return bitmap;

	}

	protected void showThumbnail(Bitmap bitmap) {
		dialog.showBitmap(bitmap);
	}

	@Override
	protected Bitmap doInBackground(Void... param) {
		return loadThumbnail(param);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// onPostExecute runs on the UI thread, so showBitmap receives the result there; a null
		// bitmap is passed on as is.
		showThumbnail(result);
	}
}
