package com.allanor.igp.camera.utils;

import com.allanor.igp.camera.AbstractCameraActivity;

/**
 * Start-up chores once the camera screen is set up: counts this launch for the app's package and
 * tells older systems that the media folder is there.
 */
public class BootstrapHelper {

    public static void init(AbstractCameraActivity activity) {
        Preferences.incrementLaunchCount(activity.getPackageName());
        LastMediaFinder.notifyMediaMounted(activity);
    }
}
