/*
 * Single-method callback that is handed a SeekBarPreference instance.
 */
package com.allanor.igp.camera.ui.widget;

public interface SeekBarPreferenceListener
{
	public abstract void onPreferenceChanged(SeekBarPreference preference);
}
