/*
 * Builds a PreferenceManager from a reflected constructor, passing the activity and the int 100,
 * for use with AccessController.doPrivileged. setAccessible is applied first so that a non-public
 * constructor can be called. Checked exceptions from construction reach the caller wrapped in a
 * PrivilegedActionException.
 */
package com.allanor.igp.camera.ui;

import android.preference.PreferenceManager;

import com.allanor.igp.camera.AbstractCameraActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedExceptionAction;

class PreferenceManagerAction implements PrivilegedExceptionAction {
    final SettingsPreferences settings;
    final Constructor constructor;
    final AbstractCameraActivity activity;

    PreferenceManagerAction(SettingsPreferences settings, Constructor constructor, AbstractCameraActivity activity) {
        this.settings = settings;
        this.constructor = constructor;
        this.activity = activity;
    }

    public PreferenceManager createManager() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (!this.constructor.isAccessible()) {
            this.constructor.setAccessible(true);
        }
        // The new manager is the action's result, and attach stores it in
        // SettingsPreferences.preferenceManager.
        return (PreferenceManager) this.constructor.newInstance(this.activity, 100);
    }

    @Override
    public Object run() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        return createManager();
    }
}
