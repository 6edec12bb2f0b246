/*
 * Saves photos and registers recorded videos under the FunCam folder of external storage, then
 * adds them to the media store. It also finds the newest saved photo or video there. The shared
 * time field links the two video steps: getOutputVideoPath stamps the file name, and saveVideo
 * later reads that same instant for its dates. Errors while saving or registering are caught and
 * yield null. The find methods also return null when nothing matches.
 */
package com.allanor.igp.camera.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class LastMediaFinder {

	/**
	 * Shared mutable stamp: each setToNow sets the time that later names and dates read, until the
	 * next setToNow.
	 */
	static Time time = new Time();

	public static Intent createViewIntent(MediaInfo media) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_VIEW);
		Uri uri = media.getUri();
		if (media.video) {
			shareIntent.setDataAndType(uri, "video/*");
		} else {
			shareIntent.setDataAndType(uri, "image/*");
		}
		return shareIntent;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 under a timestamped name, registers it in the
	 * media store and starts a scan. Any exception makes it return null. The fileName argument
	 * becomes the label, not the file name.
	 */
	public static MediaInfo saveImage(Bitmap bitmap, Context context, String fileName) {

		MediaInfo image = null;
		try {
			ContentResolver cr = context.getContentResolver();

			time.setToNow();

			// Names have one-second resolution, so two saves within the same second share a path
			// and the second overwrites the first.
			String nameAppend = "FunCam" + time.format("%Y-%m-%d-%H-%M-%S");
			String fullName = nameAppend + ".jpg";
			String pathAppend = Environment.getExternalStorageDirectory() + "/FunCam/";
			String fullPath = pathAppend + fullName;

			File dir = new File(pathAppend);
			if (!dir.exists()) {
				// If the folder cannot be made, the stream below throws and the method returns
				// null.
				dir.mkdirs();
			}

			File outFile = new File(fullPath);
			FileOutputStream out = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();

			ContentValues values = new ContentValues(8);
			values.put(MediaStore.Images.Media.DATA, fullPath);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.TITLE, nameAppend);
			// DATE_TAKEN is in milliseconds while DATE_ADDED is in seconds, hence the division by
			// 1000.
			values.put(MediaStore.Images.Media.DATE_TAKEN, time.toMillis(false));
			values.put(MediaStore.Images.Media.DATE_ADDED, time.toMillis(false) / 1000);
			values.put(MediaStore.Images.Media.SIZE, outFile.length());
			values.put(MediaStore.Images.Media.DISPLAY_NAME, nameAppend);
			values.put(MediaStore.Images.Media.DESCRIPTION, nameAppend);

			// insert can return null; the MediaInfo then holds a null URI, and getUri builds a
			// file URI from the path instead.
			Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			// The scan runs asynchronously through MediaScanner; this method returns without
			// waiting for it.
			MediaScanner.scan(context, fullPath, "image/jpeg");

			image = new MediaInfo(uri, fullPath, fileName, false);

		} catch (Exception e) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("LastMediaFinder", "The photo could not be saved", e);
			}
		}

		return image;
	}

	/**
	 * Registers an already recorded file in place without copying it. Its title and display name
	 * are the file name without folder or extension, e.g. /sdcard/FunCam/clip.3gp gives clip.
	 */
	public static MediaInfo saveVideo(String fullPath, Context context, String fileName) {
		MediaInfo video = null;
		try {
			File outFile = new File(fullPath);

			ContentResolver cr = context.getContentResolver();

			// With no dot in the path, lastIndexOf gives -1 and substring throws, which the catch
			// turns into a null result.
			String nameTmp = fullPath.substring(0, fullPath.lastIndexOf('.'));
			String nameAppend = nameTmp.substring(nameTmp.lastIndexOf('/') + 1);

			ContentValues values = new ContentValues(8);
			values.put(MediaStore.Video.Media.DATA, fullPath);
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gpp");
			values.put(MediaStore.Video.Media.TITLE, nameAppend);
			// Uses the time of the last setToNow, usually from getOutputVideoPath for the same
			// recording.
			values.put(MediaStore.Video.Media.DATE_TAKEN, time.toMillis(false));
			values.put(MediaStore.Video.Media.DATE_ADDED, time.toMillis(false) / 1000);
			// File.length gives 0 for a missing file, so SIZE becomes 0 rather than an error.
			values.put(MediaStore.Video.Media.SIZE, outFile.length());
			values.put(MediaStore.Video.Media.DISPLAY_NAME, nameAppend);
			values.put(MediaStore.Video.Media.DESCRIPTION, nameAppend);

			Uri uri = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

			MediaScanner.scan(context, fullPath, "video/3gpp");

			video = new MediaInfo(uri, fullPath, fileName, true);

		} catch (Exception e) {
			if (LogConfig.isLoggable(Log.ERROR)) {
				Log.e("LastMediaFinder", "The video could not be registered", e);
			}
		}

		return video;

	}

	/**
	 * Stamps the shared time and returns a timestamped .3gp path in the FunCam folder, creating
	 * the folder if needed; the file itself is not created.
	 */
	public static String getOutputVideoPath() {
		time.setToNow();
		String baseName = "FunCam" + time.format("%Y-%m-%d-%H-%M-%S");
		String fullName = baseName + ".3gp";
		String dirPath = Environment.getExternalStorageDirectory() + "/FunCam/";
		String fullPath = dirPath + fullName;

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return fullPath;
	}

	/**
	 * The raw frames of a recording wait here until they are encoded.
	 */
	public static String getRecordingPath() {
		// Because the name ends in .tmp, neither filename filter lists it among saved media;
		// getOutputDirectory also creates the folder as a side effect.
		return getOutputDirectory() + "/.recording.tmp";
	}

	/**
	 * Deletes what a finished capture, recording or filtering left behind.
	 */
	public static void cleanUp(Context context) {
		// delete returns false when the file is absent and that result is ignored, so repeated
		// calls are harmless.
		new File(getRecordingPath()).delete();
	}

	public static String getPlayStoreUrl(String packageToLaunch) {
		return "https://play.google.com/store/apps/details?id=" + packageToLaunch;
	}

	public static void notifyMediaMounted(Context context) {
		// The broadcast is only sent below API level 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Asks the system to rescan the whole external storage root as if it had just been
			// mounted.
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Unlike the string-built paths above, this returns an absolute path with no trailing slash,
	 * so callers add the separator, as getRecordingPath does.
	 */
	public static String getOutputDirectory() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "FunCam");

		// Create the storage directory if it does not exist

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		return mediaStorageDir.getAbsolutePath();
	}

	/**
	 * Returns the newest .jpg in the FunCam folder by last-modified time, or null when the folder
	 * is missing or holds none. It never creates the folder.
	 */
	public static MediaInfo findLastPhoto() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "FunCam");
		MediaInfo info = null;
		if (mediaStorageDir.exists() && mediaStorageDir.isDirectory()) {
			// listFiles returns null if the folder cannot be read; that counts as no photo.
			File[] allFiles = mediaStorageDir.listFiles(new JpegFilenameFilter());
			if (allFiles == null || allFiles.length == 0) {
				info = null;
			}
			else {
				File latestSavedFile = null;
				for (File file : allFiles) {
					// Strict less-than keeps the earlier-listed file on a tie, and File gives no
					// defined listing order.
					if (latestSavedFile == null || latestSavedFile.lastModified() < file.lastModified()) {
						latestSavedFile = file;
					}
				}
				// The three-argument constructor derives the video flag from the .3gp suffix, so
				// it is false here; the label is null.
				info = new MediaInfo(Uri.fromFile(latestSavedFile), latestSavedFile.getAbsolutePath(), null);
			}

		}
		return info;
	}

	/**
	 * Same search as findLastPhoto, over .3gp files instead.
	 */
	public static MediaInfo findLastVideo() {
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "FunCam");
		MediaInfo info = null;
		if (mediaStorageDir.exists() && mediaStorageDir.isDirectory()) {
			File[] listFiles = mediaStorageDir.listFiles(new VideoFilenameFilter());
			if (listFiles == null || listFiles.length == 0) {
				info = null;
			}
			else {
				File latestFile = null;
				for (File file : listFiles) {
					if (latestFile == null || latestFile.lastModified() < file.lastModified()) {
						latestFile = file;
					}
				}
				// The video flag comes out true here, since every listed name ends in .3gp.
				info = new MediaInfo(Uri.fromFile(latestFile), latestFile.getAbsolutePath(), null);
			}

		}
		return info;
	}

}
