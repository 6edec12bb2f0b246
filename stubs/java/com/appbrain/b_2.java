// Stand-in for the AppBrain SDK's entry point (com.appbrain): no ads server and no remote settings
// can be had, so the interstitial shows nothing and every setting is the caller's default.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class b_2 {

    public static class Ads {
        /**
         * Shows the exit interstitial; the stand-in has none to show.
         */
        public void a(Activity activity) {
        }
    }

    public static class Settings {
        public String a(String key, String defaultValue) {
            return defaultValue;
        }
    }

    /**
     * Starts the SDK; the stand-in has nothing to start.
     */
    public static void a(Context context) {
    }

    public static Ads a() {
        return new Ads();
    }

    public static Settings b() {
        return new Settings();
    }
}
