// Stand-in for the AppBrain SDK's entry point (com.appbrain): no ads server and no remote settings
// can be had, so the interstitial shows nothing and every setting is the caller's default.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class AppBrain {

    public static class AdService {
        /**
         * Shows the exit interstitial; the stand-in has none to show.
         */
        public boolean maybeShowInterstitial(Activity activity) {
            return false;
        }
    }

    public static class RemoteSettings {
        public String get(String key, String defaultValue) {
            return defaultValue;
        }
    }

    /**
     * Starts the SDK; the stand-in has nothing to start.
     */
    public static void init(Context context) {
    }

    public static AdService getAds() {
        return new AdService();
    }

    public static RemoteSettings getSettings() {
        return new RemoteSettings();
    }
}
