package com.allanor.igp.camera.utils;

import com.allanor.igp.camera.StringIds;

/**
 * Each value is sent to the server unchanged.
 */
public enum FacebookUploadDialog$PrivacyParam {
    PUBLIC("EVERYONE", StringIds.publicPrivacy),
    FRIENDS("ALL_FRIENDS", StringIds.friendsPrivacy),
    FRIENDS_OF_FRIENDS("FRIENDS_OF_FRIENDS", StringIds.friendsOfFriendsPrivacy),
    PRIVATE("SELF", StringIds.privatePrivacy);

    String value;
    int displayResId;

    FacebookUploadDialog$PrivacyParam(String value, int displayResId) {
        this.value = value;
        this.displayResId = displayResId;
    }

    public String getValue() {
        return value;
    }

    public int getDisplayResId() {
        return displayResId;
    }
}
