/*
 * Accepts names ending in lowercase .3gp, the same suffix MediaInfo reads as video.
 */
package com.allanor.igp.camera.utils;

import java.io.File;
import java.io.FilenameFilter;

final class VideoFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".3gp");
	}

}
