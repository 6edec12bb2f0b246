/*
 * Shares the configured message as a tweet. It goes through the installed com.twitter.android app
 * when present, otherwise posts directly with twitter4j using stored tokens, or first starts
 * PrepareRequestTokenActivity to sign in. Static state ties the steps together: the constructor
 * sets cameraConfig and shareTweet sets the success and failure callbacks. So an instance must
 * exist, and shareTweet must run, before the static methods are used.
 */
package com.allanor.igp.camera.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.allanor.igp.camera.AbstractCameraActivity;
import com.allanor.igp.camera.CameraConfig;

import oauth.signpost.OAuth;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class TwitterConfig {

	private AbstractCameraActivity activity;

	public TwitterConfig(AbstractCameraActivity activity) {
		this.activity = activity;
		cameraConfig = activity.getCameraConfig();
	}

	private static final String TAG = TwitterConfig.class.getSimpleName();

	/**
	 * Written by every constructor; the static methods read it, so they need a TwitterConfig to
	 * have been made first.
	 */
	public static CameraConfig cameraConfig;

	/**
	 * Tests the stored token with a live account-settings call; any TwitterException, such as a
	 * network error or a rejected token, counts as not authorized. It blocks on the network, which
	 * is why shareTweet calls it from a new thread.
	 */
	public static boolean isAuthorized() {
		String accessTokenString = Preferences.getString(OAuth.OAUTH_TOKEN, "");
		String accessTokenSecret = Preferences.getString(OAuth.OAUTH_TOKEN_SECRET, "");
		AccessToken accessToken = new AccessToken(accessTokenString, accessTokenSecret);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(cameraConfig.getConsumerKey(), cameraConfig.getConsumerSecret());
		twitter.setOAuthAccessToken(accessToken);
		try {
			twitter.getAccountSettings();
			return true;
		}
		catch (TwitterException e) {
			return false;
		}
	}

	private boolean hasPackage(String packageName) {
		boolean hasPackage = false;
		PackageManager pm = activity.getPackageManager();
		try {
			// Throws NameNotFoundException when the package is absent, leaving hasPackage false.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			hasPackage = true;
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return hasPackage;
	}

	public static void postUpdate() {
		try {
			// Tokens come from the Preferences singleton, so its context must already be set.
			String accessTokenString = Preferences.getString(OAuth.OAUTH_TOKEN, "");
			String accessTokenSecret = Preferences.getString(OAuth.OAUTH_TOKEN_SECRET, "");
			// Without a valid token nothing is posted and the failure callback runs; success runs
			// once, after the post.
			if (!isAuthorized()) {
				runFailure();
				return;
			}
			AccessToken accessToken = new AccessToken(accessTokenString, accessTokenSecret);
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(cameraConfig.getConsumerKey(), cameraConfig.getConsumerSecret());
			twitter.setOAuthAccessToken(accessToken);
			twitter.updateStatus(cameraConfig.getShareMessage());
			runSuccess();
		}
		catch (Exception e) {
			if (LogConfig.isLoggable(android.util.Log.ERROR)) {
				Log.e(TAG, "twitter error", e);
			}
			// A rejection whose message contains the duplicate text counts as success, since that
			// text is already on the account.
			if (e.getMessage() != null && e.getMessage().contains("Status is a duplicate")) {
				runSuccess();
			}
			else {
				runFailure();
			}
		}
	}

	public static String getCallbackUrl() {
		return cameraConfig.getUrlScheme() + "://callback";
	}

	private static Runnable successCallback;

	private static Runnable failureCallback;

	/**
	 * successCallback must have been set by shareTweet before this runs.
	 */
	private static void runSuccess() {
		successCallback.run();
	}

	static void runFailure() {
		// Unset when the app was started anew for the OAuth callback; then there is no one to tell.
		if (failureCallback != null) {
			failureCallback.run();
		}
	}

	/**
	 * Stores both callbacks in static fields first, so later postUpdate or runFailure calls from
	 * the OAuth tasks reach them.
	 */
	public void shareTweet(Runnable onSuccess, Runnable onFailure) {
		TwitterConfig.successCallback = onSuccess;
		TwitterConfig.failureCallback = onFailure;
		if (hasPackage("com.twitter.android")) {
			Intent tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.setType("text/plain");
			tweetIntent.putExtra(Intent.EXTRA_TEXT, activity.getCameraConfig().getShareMessage());
			tweetIntent.setPackage("com.twitter.android");
			// Neither callback runs on this path; the outcome returns to the activity's
			// onActivityResult with this request code.
			activity.startActivityForResult(tweetIntent, 2778);
		}
		else {
			// The network calls run off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					if (TwitterConfig.isAuthorized()) {
						TwitterConfig.postUpdate();
					}
					else {
						// Sign-in starts from the worker thread through the activity, passing the
						// message as the tweet_msg extra.
						Intent tweetIntent = new Intent(activity.getApplicationContext(), PrepareRequestTokenActivity.class);
						tweetIntent.putExtra("tweet_msg", activity.getCameraConfig().getShareMessage());
						activity.startActivity(tweetIntent);
					}
				}
			}).start();
		}
	}
}
