package com.allanor.igp.camera.ui.widget;

import android.content.Context;
import android.preference.Preference;

/**
 * A settings row whose summary comes from the settings panel and whose click opens the child
 * drawer without a list.
 */
public class CustomPreference extends Preference {

    public CustomPreference(Context context) {
        super(context);
    }
}
