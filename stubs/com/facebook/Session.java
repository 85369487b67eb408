/*
 * Stand-in for the Facebook Android SDK's Session: a login session that opens without any login UI,
 * gets a fresh access token and keeps it, with its permissions, in the app's SharedPreferences, so a
 * later session starts from it. Each state change is told to the session's callbacks at once.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {
    private static volatile Session active;

    private final SharedPreferences cache;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private final List<String> permissions = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private String token;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * Package-private here, so sessions come from Builder or the open methods; the SDK's Session
     * constructor is public.
     */
    Session(Context context) {
        cache = context.getApplicationContext().getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
        token = cache.getString("token", null);
        if (token != null) {
            permissions.addAll(Arrays.asList(cache.getString("permissions", "").split(",")));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() { return active; }
    public static void setActiveSession(Session session) { active = session; }

    /** Opens a new active session; without a cached token, only when login is allowed. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActive(new Session(activity), allowLoginUI, callback);
    }

    /** Opens a new active session from the cached token, or answers null when none is kept. */
    public static Session openActiveSessionFromCache(Context context) {
        return openActive(new Session(context), false, null);
    }

    private static Session openActive(Session session, boolean allowLoginUI, StatusCallback callback) {
        if (session.state != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI) {
            return null;
        }
        setActiveSession(session);
        session.openForRead(new OpenRequest(null).setCallback(callback));
        return session;
    }

    public void openForRead(OpenRequest request) {
        if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
            throw new UnsupportedOperationException("Cannot open a session in state " + state);
        }
        addCallback(request.callback);
        if (state == SessionState.CREATED) {
            setState(SessionState.OPENING);
            token = UUID.randomUUID().toString();
            permissions.add("public_profile");
            save();
        }
        setState(SessionState.OPENED);
    }

    /**
     * Every permission asked for is granted and saved at once, with no dialog; the SDK asks the
     * user through its login flow and tells the callback the outcome later.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Cannot ask for permissions in state " + state);
        }
        addCallback(request.callback);
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        save();
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /** The stand-in starts no login activity, so no result is ever its own. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void close() {
        if (!isClosed()) {
            setState(SessionState.CLOSED);
        }
    }

    public void closeAndClearTokenInformation() {
        cache.edit().clear().commit();
        close();
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public SessionState getState() { return state; }
    public boolean isOpened() { return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED; }
    public boolean isClosed() { return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED; }
    public String getAccessToken() { return token; }
    public List<String> getPermissions() { return new ArrayList<>(permissions); }

    private void save() {
        cache.edit().putString("token", token).putString("permissions", String.join(",", permissions)).commit();
    }

    private void setState(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, newState, null);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) { this.context = context; }

        /** The stand-in serves a single app, so the id is not kept. */
        public Builder setApplicationId(String applicationId) { return this; }

        public Session build() { return new Session(context); }
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {}

        public OpenRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) { this.permissions = permissions; }

        public NewPermissionsRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
    }
}
