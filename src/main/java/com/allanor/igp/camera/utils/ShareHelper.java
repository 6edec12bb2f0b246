package com.allanor.igp.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;

import com.allanor.igp.camera.ui.widget.ShareItem;

import java.io.File;
import java.util.List;

/**
 * Sharing of the captured media and of the app, and the device quirks that sharing's screen
 * depends on.
 */
public class ShareHelper {

    /**
     * Without an accelerometer there is neither orientation nor steadiness to follow.
     */
    public static boolean shouldDisableSensors() {
        // Preferences.context must be set before this is called. A missing sensor service counts
        // as no accelerometer.
        SensorManager sensorManager = (SensorManager) Preferences.context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null;
    }

    /**
     * The HTC Desire zooms through its own picture-zoom keys while reporting no zoom.
     */
    public static boolean isZoomControlForced() {
        // A prefix match, so every model name starting with "HTC Desire" qualifies.
        return Build.MODEL.startsWith("HTC Desire");
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, LastMediaFinder.getPlayStoreUrl(context.getPackageName()));
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void sharePhoto(Activity activity, String path, String outputDir, String title, List<ShareItem> items) {
        // The type is always image/jpeg, whatever the file's extension.
        share(activity, path, "image/jpeg", title, items);
    }

    public static void shareVideo(Activity activity, String path, String outputDir, String title, List<ShareItem> items) {
        // The type is always video/3gpp, whatever the file's extension.
        share(activity, path, "video/3gpp", title, items);
    }

    /**
     * Builds the send intent with the media and the effect name and lets every share button find
     * the apps that take it.
     */
    private static void share(Activity activity, String path, String type, String title, List<ShareItem> items) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // The stream is a file URI built from the path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // A custom extra; only apps that read this key get the effect name.
        intent.putExtra("com.allanor.igp.camera.intent.extra.EFFECT_NAME", title);
        // The list is queried once with no flags, and every item filters this same list. The
        // intent is handed to the items, not started here.
        List<android.content.pm.ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
        for (ShareItem item : items) {
            item.resolveTargets(infos, intent);
        }
    }
}
