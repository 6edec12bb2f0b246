/*
 * Calls a reflected method on the settings' category, passing the settings' preference manager,
 * after making the method accessible. Both fields are read only when run executes, so they must be
 * set before doPrivileged runs it, and the result is always null.
 */
package com.allanor.igp.camera.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;

class MethodInvokeAction implements PrivilegedExceptionAction<Object> {
    final SettingsPreferences settings;
    final Method method;

    MethodInvokeAction(SettingsPreferences settings, Method method) {
        this.settings = settings;
        this.method = method;
    }

    @Override
    public Object run() throws IllegalAccessException, InvocationTargetException {
        if (!this.method.isAccessible()) {
            this.method.setAccessible(true);
        }
        this.method.invoke(this.settings.category, this.settings.preferenceManager);
        return null;
    }
}
