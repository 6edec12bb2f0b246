package com.allanor.igp.camera;

/**
 * What an app built on the camera shares and how it signs in: the Facebook link post, the tweet
 * and the Twitter OAuth keys with the callback scheme.
 */
public interface CameraConfig {
    String getLink();

    String getMessage();

    String getShareMessage();

    /**
     * This key is used together with getConsumerSecret for Twitter OAuth.
     */
    String getConsumerKey();

    String getConsumerSecret();

    String getUrlScheme();
}
