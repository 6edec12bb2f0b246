/*
 * Scans one file into the media library. scan creates an instance that connects, requests the scan
 * once connected, and disconnects when it completes.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	public static final String TAG = MediaScanner.class.getSimpleName();

	public static void scan(Context context, String path, String mimeType) {
        new MediaScanner(context, path, mimeType);
	}

        MediaScannerConnection connection;

        String path = null;

        String mimeType = null;

	MediaScanner(Context context, String path, String mimeType) {
		this.path = path;
		this.mimeType = mimeType;
		this.connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// scanFile needs a live connection, which is why the request waits for this callback.
		connection.scanFile(path, mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		if (LogConfig.isLoggable(Log.DEBUG)) {
			Log.d(TAG, "File Scanned: " + path);
		}
		// Disconnects after the single file, so each instance serves exactly one scan.
		connection.disconnect();
	}

}
