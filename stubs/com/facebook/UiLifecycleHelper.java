/*
 * Stand-in for the Facebook Android SDK's UiLifecycleHelper: it tracks the pending native dialog
 * call and hands that call's activity result to the dialog Callback. The stand-in's sessions need
 * nothing from the activity's lifecycle.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private FacebookDialog.PendingCall pendingCall;

    /**
     * Both arguments are ignored; the SDK's helper adds the callback to the active session and
     * follows that session's state.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {}

    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }

    /** A result for the tracked call completes it when OK, and fails it otherwise. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        FacebookDialog.PendingCall call = pendingCall;
        if (call != null && requestCode == call.getRequestCode()) {
            pendingCall = null;
            Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
            if (resultCode == Activity.RESULT_OK) {
                callback.onComplete(call, extras);
            } else {
                callback.onError(call, new FacebookOperationCanceledException("The share was not completed"), extras);
            }
        }
    }
}
