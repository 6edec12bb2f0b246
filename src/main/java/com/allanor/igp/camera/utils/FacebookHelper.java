/*
 * Static helpers behind the Facebook features: opening sessions for uploads, link sharing and like
 * counts, checking and requesting permissions, building request bundles, and sending photo and
 * video uploads to the user or to a fixed page. Each uploaded photo id is appended to two local
 * cache files, one in the media output directory and one in app-private storage. The like-count
 * path later reads both files, merges their ids and sends one FQL query, whose reply
 * LikeCountCallback reduces to the highest like count. Failures before a request is sent go
 * straight to the dialog's user or page result; replies go to the callback classes.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.StringIds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

	private static final List<String> READ_PERMISSIONS = Arrays.asList("user_photos", "user_videos");
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions", "publish_stream");
	/**
	 * Union of the read and publish lists, filled once by the static block below; the upload and
	 * link flows act only when the session holds every entry.
	 */
	private static List<String> ALL_PERMISSIONS = new ArrayList<String>();

	static {
		ALL_PERMISSIONS.addAll(READ_PERMISSIONS);
		ALL_PERMISSIONS.addAll(PUBLISH_PERMISSIONS);
	}

	/**
	 * Opens the file read-only and puts the descriptor under "picture". An empty message is left
	 * out, and a null privacy option adds no privacy field. An unopenable file or a null message
	 * throws, and the upload methods turn that into a failed result.
	 */
	private static Bundle createPhotoBundle(String message, File file,
			PrivacyOption privacyOption) throws FileNotFoundException,
			JSONException {
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.MODE_READ_ONLY);

		Bundle b = new Bundle();
		b.putParcelable("picture", fd);
		if (!message.equals("")) {
			b.putString("message", message);
		}
		if (privacyOption != null) {
			JSONObject privacyObject = new JSONObject();
			// Privacy is sent as a JSON string with a single "value" key, the same shape used for
			// videos, albums and links.
			privacyObject.put("value", privacyOption.getValue());
			b.putString("privacy", privacyObject.toString());
		}
		return b;
	}

	private static Bundle createVideoBundle(String message, File file, PrivacyOption privacyOption)
			throws FileNotFoundException, JSONException {
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.MODE_READ_ONLY);

		Bundle b = new Bundle();
		// Unlike photos, the descriptor is keyed by the file's own name, and the content type is
		// fixed to 3GPP video.
		b.putParcelable(file.getName(), fd);
		b.putString("contentType", "video/3gpp");
		if (!message.equals("")) {
			// A non-empty message becomes both the title and the description.
			b.putString("title", message);
			b.putString("description", message);
		}
		if (privacyOption != null) {
			JSONObject privacyObject = new JSONObject();
			privacyObject.put("value", privacyOption.getValue());
			b.putString("privacy", privacyObject.toString());
		}
		return b;
	}

	/**
	 * Returns the id cache in the media output directory, creating it empty when absent. It
	 * returns null when creation fails, and readLines and appendLine then do nothing.
	 */
	private static File getPhotoCacheFile() {
		File cacheFile = new File(LastMediaFinder.getOutputDirectory(), "photos.fb");
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				cacheFile = null;
			}
		}
		return cacheFile;
	}

	private static File getFunCamCacheFile(Context context) {
		// Same file name as the other cache, but under the context's private files directory.
		File cacheFile = new File(context.getFilesDir(), "photos.fb");
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				cacheFile = null;
			}
		}
		return cacheFile;
	}

	/**
	 * Parameters for creating an album: the name plus the optional privacy JSON.
	 */
	static Bundle createNameBundle(String name, PrivacyOption privacyOption)
			throws JSONException {

		Bundle b = new Bundle();
		b.putString("name", name);
		if (privacyOption != null) {
			JSONObject privacyObject = new JSONObject();
			privacyObject.put("value", privacyOption.getValue());
			b.putString("privacy", privacyObject.toString());
		}
		return b;
	}

	/**
	 * Merges the ids from both caches in order, keeping the first occurrence of each. For example,
	 * lines [a, b] and [b, c] give [a, b, c]. A null or unreadable cache contributes no ids.
	 */
	private static List<String> collectPhotoIds(Context context) {
		List<String> ids = new ArrayList<String>();
		for (String id: readLines(getPhotoCacheFile())) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		for (String id: readLines(getFunCamCacheFile(context))) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	// FQL query for the like info of all recorded photo ids, or null when none are recorded.
	private static String buildLikeInfoQuery(Context context) {
		List<String> ids = collectPhotoIds(context);
		if (!ids.isEmpty()) {
			// The ids are joined unquoted and comma-separated: ids 12 and 34 give "SELECT
			// like_info from photo where object_id in (12,34)".
			String q = "SELECT like_info from photo where object_id in (";
			for (int i = 0; i < ids.size(); i++) {
				if (i > 0) {
					q += ",";
				}
				q += ids.get(i);
			}
			q += ")";
			return q;
		}
		return null;
	}

	/**
	 * Collects the non-empty lines. Any exception stops reading and returns the lines gathered so
	 * far, so a null or broken file yields an empty or partial list.
	 */
	private static List<String> readLines(File file) {
		List<String> lines = new ArrayList<String>();
		try {
			if (file != null) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				for (;;) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					if (!line.equals("")) {
						lines.add(line);
					}
				}
				reader.close();
			}
		} catch (Exception ex) {
			// ignore
		}
		return lines;
	}

	/**
	 * Opens the active session without login UI. Counts are fetched only if it opens with read
	 * permissions, and nothing here requests missing permissions.
	 */
	public static void loginForLikeCount(Activity activity, LikeCountListener listener) {
		Session.openActiveSession(activity, false, new LikeCountLoginCallback(activity, listener));
	}

	/**
	 * With no recorded ids there is no query, no request is sent, and the listener is never
	 * called.
	 */
	static void fetchLikeCounts(Context context, Session session, LikeCountListener listener) {
		String query = buildLikeInfoQuery(context);
		if (query != null) {
			Bundle b = new Bundle();
			b.putString("q", query);
			Request request = new Request(session, "/fql", b, HttpMethod.GET, new LikeCountCallback(listener));
			Request.executeBatchAsync(request);
		}
	}

	// Remembers the id of an uploaded photo in both cache files.
	static void recordUploadedId(Response response, Context context) {
		// The id of the reply's graph object is stored as text in both caches.
		String id = "" + response.getGraphObject().getProperty("id");
		appendLine(getPhotoCacheFile(), id);
		appendLine(getFunCamCacheFile(context), id);
	}

	/**
	 * A line separator is written before each value, so a new file starts with an empty line;
	 * readLines skips it because empty lines are dropped.
	 */
	private static void appendLine(File file, String line) {
		try {
			if (file != null) {
				BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
				writer.newLine();
				writer.append(line);
				writer.close();
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Opens a session, with login UI allowed, before the upload dialog is shown.
	 */
	public static void showUploadDialog(AbstractCameraActivity activity,
			Uri uri, String path, String message, boolean isImage) {
		// The callback opens the dialog only once the session is open with every permission;
		// otherwise it requests whatever is missing.
		Session.openActiveSession(activity, true,
				new UploadSessionCallback(activity, path, uri, isImage, message));
	}

	/**
	 * Uses the link and message from the activity's camera config.
	 */
	public static void shareLink(AbstractCameraActivity activity, Runnable onSuccess, Runnable onFailure) {
		String link = activity.getCameraConfig().getLink();
		String message = activity.getCameraConfig().getMessage();
		postLink(activity, link, message, onSuccess, onFailure);
	}

	public static void postLink(AbstractCameraActivity activity, String link, String message,
			Runnable onSuccess, Runnable onFailure) {
		Session.openActiveSession(activity, true,
				new LinkShareCallback(activity, onFailure, link, message, onSuccess));
	}

	/**
	 * Returns true when the response carries no error. Otherwise it shows a long toast with the
	 * error message and returns false.
	 */
	public static boolean checkResponseError(Context context, Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			Toast.makeText(context,
					"Facebook Error: " + error.getErrorMessage(),
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * A null session counts as missing permissions; the same holds for the two checks below.
	 */
	static boolean hasAllPermissions(Session session) {
		return session != null && session.getPermissions().containsAll(ALL_PERMISSIONS);
	}

	static boolean hasReadPermissions(Session session) {
		return session != null && session.getPermissions().containsAll(READ_PERMISSIONS);
	}

	private static boolean hasPublishPermissions(Session session) {
		return session != null && session.getPermissions().containsAll(PUBLISH_PERMISSIONS);
	}

	/**
	 * Makes at most one request per call, read before publish, so publish permissions are asked
	 * for only on a later call once read ones are held. Both requests set the default audience to
	 * everyone.
	 */
	static void requestPermissions(Activity activity, Session session) {
		if (!hasReadPermissions(session)) {
			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, READ_PERMISSIONS);
			request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
			session.requestNewReadPermissions(request);
		}
		else if (!hasPublishPermissions(session)) {
			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, PUBLISH_PERMISSIONS);
			request.setDefaultAudience(SessionDefaultAudience.EVERYONE);
			session.requestNewPublishPermissions(request);
		}
	}

	/**
	 * Posts to the user's videos edge. If the bundle cannot be built, the failure is reported at
	 * once as a failed user upload with no request error.
	 */
	static void uploadVideo(Activity activity, FacebookUploadDialog dialog,
			Session session, File file, String message, PrivacyOption privacyOption) {
		try {
			Bundle b = createVideoBundle(message, file, privacyOption);
			Request request = new Request(session, "me/videos", b,
					HttpMethod.POST, new VideoUploadCallback(activity, file, dialog));
			request.executeAsync();
		} catch (Exception ex) {
			String errorText = activity.getString(StringIds.uploadVideoErrorStatusText,
					ex.getLocalizedMessage());
			dialog.onUserUploadResult(errorText, false, null);
		}
	}

	/**
	 * Same as uploadVideo, but it posts to the fixed page's videos without privacy and reports
	 * into the page status.
	 */
	static void uploadVideoToFunCam(Activity activity, FacebookUploadDialog dialog,
			Session session, File file, String message) {
		try {
			Bundle b = createVideoBundle(message, file, null);
			Request request = new Request(session, "samplepage/videos", b,
					HttpMethod.POST, new FunCamVideoCallback(activity, file, dialog));
			request.executeAsync();
		} catch (Exception ex) {
			String errorText = activity.getString(StringIds.uploadVideoErrorStatusText,
					ex.getLocalizedMessage());
			dialog.onFunCamUploadResult(errorText, false, null);
		}
	}

	static void uploadPhoto(Activity activity, FacebookUploadDialog dialog,
			Session session, String albumId, File file, String message, PrivacyOption privacyOption) {
		try {
			// A null album id targets the default album through "me/photos"; album id 42 gives
			// "42/photos".
			String requestPath = (albumId != null) ? albumId + "/photos" : "me/photos";
			Bundle b = createPhotoBundle(message, file, privacyOption);
			Request request = new Request(session, requestPath, b,
					HttpMethod.POST, new PhotoUploadCallback(activity, file, dialog));
			request.executeAsync();
		} catch (Exception ex) {
			String errorText = activity.getString(StringIds.uploadPhotoErrorStatusText,
					ex.getLocalizedMessage());
			dialog.onUserUploadResult(errorText, false, null);
		}
	}

	/**
	 * Posts to the fixed page's photos without privacy. On success FunCamPhotoCallback records the
	 * id, just as the user photo path does.
	 */
	static void uploadPhotoToFunCam(Activity activity, FacebookUploadDialog dialog,
			Session session, File file, String message) {
		try {
			Bundle b = createPhotoBundle(message, file, null);
			Request request = new Request(session, "samplepage/photos", b,
					HttpMethod.POST, new FunCamPhotoCallback(activity, file, dialog));
			request.executeAsync();
		} catch (Exception ex) {
			String errorText = activity.getString(StringIds.uploadPhotoErrorStatusText,
					ex.getLocalizedMessage());
			dialog.onFunCamUploadResult(errorText, false, null);
		}
	}
}
