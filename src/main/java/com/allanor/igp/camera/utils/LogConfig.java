/*
 * isLoggable returns false for every level, so each log call it guards is skipped.
 */
package com.allanor.igp.camera.utils;

public class LogConfig {

	public static boolean isLoggable(int level) {
		return false;
	}

}
