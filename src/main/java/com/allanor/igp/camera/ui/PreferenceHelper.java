package com.allanor.igp.camera.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.allanor.igp.camera.utils.LogConfig;

import java.util.Map;

/**
 * Static wrappers over the default SharedPreferences of an activity.
 */
public class PreferenceHelper {
    public static int getIntPreference(Activity app, String key, int def) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, def);
    }

    public static Boolean getBooleanPreference(Activity app, String key) {
        return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));
    }

    public static Boolean getBooleanPreferenceOrDefault(Activity app, String key, boolean def) {
        return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, def));
    }

    /**
     * Stores Booleans as booleans and every other value as its toString() string. Returns false
     * when the store holds no entries or the write fails, and in that case nothing is written.
     */
    public static boolean writePreference(Activity app, String key, Object value, boolean commit) {
        boolean res = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Map<String, ?> map = prefs.getAll();
        if (map == null || map.size() == 0) {
            res = false;
        } else {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if (value == null || !(value instanceof Boolean)) {
                    // A null value reaches toString() here; the exception is caught below, logged
                    // and reported as false.
                    editor.putString(key, value.toString());
                } else {
                    editor.putBoolean(key, ((Boolean) value).booleanValue());
                }
                // commit() is used when asked for or below API level 10; otherwise apply() writes in the
                // background and res stays true.
                if (commit || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                    res = editor.commit();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    editor.apply();
                }
            } catch (Exception e) {
                res = false;
                if (LogConfig.isLoggable(Log.ERROR)) {
                    Log.e("TAG", "writePreference commit fail on key: " + key + " error = " + e.toString());
                }
            }
        }
        return res;
    }

    public static String readPreference(Activity app, String key) {
        // A missing key comes back as the literal text "null", not Java null, so callers can call
        // equals on it.
        String value = PreferenceManager.getDefaultSharedPreferences(app).getString(key, "null");
        if (value.equals("null") && LogConfig.isLoggable(Log.WARN)) {
            Log.w("CameraSettingsManager", "for the key " + key + " is null");
        }
        return value;
    }
}
