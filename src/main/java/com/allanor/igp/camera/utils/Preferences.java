/*
 * Wraps the app's default shared preferences in a lazily built singleton with static getters and
 * setters, and flags backup changes. The static context must be set before the first call that
 * reaches getInstance, because the instance is built from it; isContextSet reports whether it is.
 * Each put commits at once. Per-package values live under the package name with launchCount or
 * unlocked appended.
 */
package com.allanor.igp.camera.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

	/**
	 * Set this before getInstance first runs; changing it afterwards does not affect the instance
	 * already built.
	 */
	public static Context context;

	private static Preferences instance;

	private SharedPreferences prefs;

	private BackupManager backupManager;

	private Preferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		backupManager = new BackupManager(context);
	}

	public static int getLaunchCount(String configurationPackage) {
		// The key has no separator, e.g. package com.x gives com.xlaunchCount.
		return Preferences.getInt(configurationPackage + "launchCount", 0);
	}

	public static Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences(context);
		}
		return instance;
	}

	public static Integer getInt(String key, Integer defaultValue) {
		// The Integer default is unboxed for getInt, so passing null throws.
		return getInstance().getPrefs().getInt(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return getInstance().getPrefs().getString(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getInstance().getPrefs().getBoolean(key, defaultValue);
	}

	/**
	 * E.g. a stored 4 becomes 5, is committed, and BackupManager is told the data changed; the
	 * plain put methods do not notify backup.
	 */
	public static void incrementLaunchCount(String configurationPackage) {
		int launchCount = getLaunchCount(configurationPackage);
		launchCount++;
		Preferences.putInt(configurationPackage + "launchCount", launchCount);
		notifyBackupChanged();
	}

	public static void putString(String key, String value) {
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getInstance().getPrefs().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setUnlocked(String configurationPackage, boolean toUnlock) {
		Preferences.putBoolean(configurationPackage + "unlocked", toUnlock);
	}

	public static boolean isUnlocked(String configurationPackage) {
		// Defaults to false when nothing was ever stored for the package.
		return Preferences.getBoolean(configurationPackage + "unlocked", false);
	}

	public static boolean isContextSet() {
		return context != null;
	}

	public static void notifyBackupChanged() {
		getInstance().getBackupManager().dataChanged();
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public BackupManager getBackupManager() {
		return backupManager;
	}
}
