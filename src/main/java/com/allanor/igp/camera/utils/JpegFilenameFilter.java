/*
 * Accepts names ending in lowercase .jpg only, so .JPG or .jpeg names are skipped.
 */
package com.allanor.igp.camera.utils;

import java.io.File;
import java.io.FilenameFilter;

final class JpegFilenameFilter implements FilenameFilter {

    @Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".jpg");
	}

}
