/*
 * Describes one saved photo or video by URI, path and display label.
 */
package com.allanor.igp.camera.utils;

import android.net.Uri;

import java.io.File;

public class MediaInfo {

	private Uri uri;
	private String path;
	boolean video;
	private String label;

	public MediaInfo(Uri uri, String path, String label) {
		this.uri = uri;
		this.path = path;
		// Infers video from a lowercase .3gp suffix; a null path throws here.
		this.video = path.endsWith(".3gp");
		this.label = label;
	}

	public MediaInfo(Uri uri, String path, String label, boolean video) {
		this.uri = uri;
		this.path = path;
		this.video = video;
		this.label = label;
	}

	public String getPath() {
		return path;
	}

	public Uri getUri() {
		// With no URI but a path, builds a file URI from the path; with neither, returns null.
		return uri == null && path != null ? Uri.fromFile(new File(path)) : uri;
	}

	public String getTitle() {
		return label;
	}
}
