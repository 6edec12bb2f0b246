/*
 * Passes a failed album request's error message to the dialog; AlbumsRequestCallback posts it to
 * the dialog's handler.
 */
package com.allanor.igp.camera.utils;

import com.facebook.Response;

class AlbumsErrorRunnable implements Runnable {

	final AlbumsRequestCallback callback;
	final Response response;

	AlbumsErrorRunnable(AlbumsRequestCallback callback, Response response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		callback.dialog.showAlbumError(response.getError().getErrorMessage());
	}
}
