/*
 * Starts Twitter's three-legged OAuth flow. onCreate builds a signpost consumer from the
 * configured key and secret and a provider for Twitter's token and authorize endpoints, then
 * starts RequestTokenTask. The authorization callback arrives in onNewIntent; when its URI scheme
 * matches the configured one, the same consumer and provider go to AccessTokenTask and the
 * activity finishes.
 */
package com.allanor.igp.camera.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Bước đầu tiên trong "3 legged OAuth" ("3 chân OAuth")
 */
public class PrepareRequestTokenActivity extends Activity {

    /**
     * Kept in fields so the request-token step and the later access-token step use the same
     * consumer and provider instances.
     */
    private OAuthConsumer consumer;

    private OAuthProvider provider;

    final String logTag = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create a consumer and point the rest service
        try {
            consumer = new CommonsHttpOAuthConsumer(TwitterConfig.cameraConfig.getConsumerKey(),
                    TwitterConfig.cameraConfig.getConsumerSecret());
            provider = new CommonsHttpOAuthProvider(
                    "https://api.twitter.com/oauth/request_token",
                    "https://api.twitter.com/oauth/access_token",
                    "https://api.twitter.com/oauth/authorize");
        } catch (Exception e) {
            Log.e(logTag, "Error creating consumer / provider", e);
        }

        Log.i(logTag, "Starting task to retrieve request token.");
        new RequestTokenTask(this, consumer, provider).execute();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        Uri uri = intent.getData();
        // Intents without data or with another scheme are ignored, leaving the activity open.
        if (uri != null && uri.getScheme().equals(TwitterConfig.cameraConfig.getUrlScheme())) {
            Log.i(logTag, "Callback received : " + uri);
            Log.i(logTag, "Retrieving Access Token");
            new AccessTokenTask(this, this, consumer, provider, prefs)
                    .execute(uri);
            // finish runs right after the task starts, without waiting for the access token.
            finish();
        }
    }
}
