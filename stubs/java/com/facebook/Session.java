// Stand-in for the Facebook SDK's session (com.facebook). No sign-in service can be had here: a
// session opens at once, and asked permissions are granted at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static Session activeSession;

    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Without login UI only a session opened before comes back.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        if (activeSession == null && !allowLoginUI) {
            return null;
        }
        if (activeSession == null) {
            activeSession = new Session();
        }
        activeSession.callbacks.clear();
        activeSession.callbacks.add(callback);
        callback.call(activeSession, SessionState.OPENED, null);
        return activeSession;
    }

    /**
     * True only for the active session, whereas the SDK answers from the session's own state.
     */
    public boolean isOpened() {
        return this == activeSession;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        grant(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        grant(request);
    }

    private void grant(NewPermissionsRequest request) {
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, SessionState.OPENED_TOKEN_UPDATED, null);
        }
    }

    /**
     * Handles nothing and always returns false, whereas the SDK uses this to finish a login or
     * permission request.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
