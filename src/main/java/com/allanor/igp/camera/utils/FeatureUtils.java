package com.allanor.igp.camera.utils;

import android.content.Context;
import android.os.Build;

/**
 * Which optional features this device can run.
 */
public class FeatureUtils {

    /**
     * The Facebook SDK needs API level 9.
     */
    public static boolean isFacebookSupported(Context context) {
        // GINGERBREAD is API level 9. The context does not affect the result.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The like button starts the Facebook like, so it shows where Facebook runs.
     */
    public static boolean isLikeSupported(Context context) {
        // The like button follows Facebook support exactly.
        return isFacebookSupported(context);
    }
}
