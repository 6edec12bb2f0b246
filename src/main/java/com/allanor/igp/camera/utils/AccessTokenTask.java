/*
 * Finishes an OAuth sign-in in the background. It reads the verifier from the callback URI and
 * trades it for an access token, then stores the token and secret. It then relaunches the app and
 * posts the share message through TwitterConfig.postUpdate. Any exception on that path is logged
 * and reported through TwitterConfig.runFailure.
 */
package com.allanor.igp.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;


import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class AccessTokenTask extends AsyncTask<Uri, Void, Void> {

	private Context context;

	private OAuthConsumer consumer;

	private OAuthProvider provider;
	private SharedPreferences prefs;

	public AccessTokenTask(PrepareRequestTokenActivity activity, Context context, OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs) {
		this.activity = activity;
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.prefs = prefs;
	}

	private void postTweet() {
		TwitterConfig.postUpdate();
	}

	protected Void fetchAccessToken(Uri... params) {
		// The first parameter must be the callback URI carrying verifier.
		final Uri uri = params[0];
		// Only the first URI is read; any further parameters are ignored.
		final String verifier = uri.getQueryParameter(OAuth.OAUTH_VERIFIER);

		try {
			// On success the provider puts the access token and secret into the consumer, which
			// the next lines read from.
			provider.retrieveAccessToken(consumer, verifier);

			final SharedPreferences.Editor edit = prefs.edit();
			edit.putString(OAuth.OAUTH_TOKEN, consumer.getToken());
			edit.putString(OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret());
			// commit blocks until the values are written, so the reads just below see them.
			edit.commit();

			// EMPTY is only the fallback for a missing key.
			String token = prefs.getString(OAuth.OAUTH_TOKEN, EMPTY);
			String secret = prefs.getString(OAuth.OAUTH_TOKEN_SECRET, EMPTY);

			consumer.setTokenWithSecret(token, secret);
			// Starts the package's own launch intent, bringing the user back to the app's main
			// screen before the post.
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
			postTweet();

			Log.i(activity.logTag, "OAuth - Access Token Retrieved");
		}
		catch (Exception e) {
			// Catches failures of the exchange, the writes and the relaunch. postUpdate catches
			// its own exceptions and reports them itself, so a failed post never reaches this
			// block.
			Log.e(activity.logTag, "OAuth - Access Token Retrieval Error", e);
			TwitterConfig.runFailure();
		}
		return null;
	}

	/**
	 * Read only for its logTag.
	 */
	final PrepareRequestTokenActivity activity;

	private static final String EMPTY = "";

	@Override
	protected Void doInBackground(Uri... params) {
		// The whole exchange runs on the AsyncTask worker thread; no UI-thread callback is
		// overridden.
		return fetchAccessToken(params);
	}
}
