/*
 * Posted through the dialog's handler once albums load, to show the album spinners.
 */
package com.allanor.igp.camera.utils;

class AlbumsLoadedRunnable implements Runnable {

	final AlbumsRequestCallback callback;

	AlbumsLoadedRunnable(AlbumsRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.dialog.showAlbumSpinners();
	}
}
