/*
 * Swaps the dialog's loading bar for the thumbnail view. The view is shown even when the bitmap is
 * null, keeping whatever image it already had.
 */
package com.allanor.igp.camera.utils;

import android.graphics.Bitmap;
import android.view.View;

class ShowBitmapRunnable implements Runnable {

	final FacebookUploadDialog dialog;
	final Bitmap bitmap;

	ShowBitmapRunnable(FacebookUploadDialog dialog, Bitmap bitmap) {
		this.dialog = dialog;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		dialog.thumbLoadBar.setVisibility(View.GONE);
		dialog.mediaThumbView.setVisibility(View.VISIBLE);
		if (bitmap != null) {
			dialog.mediaThumbView.setImageBitmap(bitmap);
		}
	}
}
