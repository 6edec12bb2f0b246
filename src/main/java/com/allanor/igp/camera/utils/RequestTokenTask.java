/*
 * Starts an OAuth sign-in in the background. It asks the provider for a request token with
 * TwitterConfig's callback URL, then opens the returned authorize URL in a browser. On any
 * exception it reports failure through TwitterConfig.runFailure and finishes the activity passed
 * as context.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class RequestTokenTask extends AsyncTask<Void, Void, Void> {

	final String logTag = getClass().getName();

	private Context context;

	private OAuthProvider provider;

	private OAuthConsumer consumer;

	/**
	 * context must be an Activity, since the failure path casts it to one to finish it.
	 */
	public RequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
	}

	protected Void requestToken(Void... params) {
		try {
			Log.i(logTag, "Retrieving request token from Google servers");
			final String url = provider.retrieveRequestToken(consumer, TwitterConfig.getCallbackUrl());
			Log.i(logTag, "Popping a browser with the authorize URL : " + url);

			// NO_HISTORY keeps the opened page out of the back stack once the user leaves it;
			// SINGLE_TOP reuses an instance already on top.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);

			context.startActivity(intent);
		}
		catch (Exception e) {
			Log.e(logTag, "Error during OAUth retrieve request token", e);
			// No authorize page opens, so the sharing flow ends here as a failure.
			TwitterConfig.runFailure();
			((Activity) context).finish();
		}
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return requestToken(params);
	}
}
