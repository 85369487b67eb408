/*
 * Stand-in for the Facebook Android SDK's FacebookDialog: the native Open Graph share dialog, which
 * the installed Facebook app (package com.facebook.katana) presents. present() starts the app for a
 * result; UiLifecycleHelper hands that result to the Callback.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

public class FacebookDialog {
    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final Intent intent;

    public enum OpenGraphActionDialogFeature {
        OG_ACTION_DIALOG
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) { this.requestCode = requestCode; }

        public int getRequestCode() { return requestCode; }
    }

    private FacebookDialog(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Ignores the features and only checks that the Facebook app is installed; the SDK also checks
     * that the installed app supports them.
     */
    public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PendingCall present() {
        activity.startActivityForResult(intent, REQUEST_CODE);
        return new PendingCall(REQUEST_CODE);
    }

    public static class OpenGraphActionDialogBuilder {
        private final Activity activity;
        private final Intent intent;

        public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
            this.activity = activity;
            intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(FACEBOOK_APP)
                    .putExtra("action_type", action.getType())
                    .putExtra("action", action.getInnerJSONObject().toString())
                    .putExtra("preview_property_name", previewPropertyName);
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, intent);
        }
    }
}
