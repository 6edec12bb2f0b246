/*
 * Callback through which the settings view reports a clicked preference, a new list index or a new
 * checkbox state.
 */
package com.allanor.igp.camera.ui.widget;

import android.preference.Preference;

public abstract interface PreferenceUpdateListener {
  public abstract void onPreferenceClicked(Preference preference);

  public abstract void onListPreferenceChanged(Preference preference, int index);

  public abstract void onCheckBoxPreferenceChanged(Preference preference, boolean checked);
}
