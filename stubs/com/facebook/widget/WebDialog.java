/*
 * Stand-in for the Facebook Android SDK's WebDialog: the feed and requests dialogs. The dialog shows,
 * the user confirms at once, and it posts its parameters to <to>/feed or <to>/apprequests ("me"
 * when "to" is not set), then completes with the new post's id ("post_id") or request's id
 * ("request"), or with the request's error. When userCancels is set, the user presses Cancel
 * instead: nothing is posted, and it completes with no id and no error.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog {
    private final BuilderBase<?> b;
    /** Set by the host side: the user presses Cancel in each dialog that shows. */
    public static boolean userCancels;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(BuilderBase<?> builder) {
        super(builder.context);
        b = builder;
    }

    @Override
    public void show() {
        super.show();
        if (userCancels) {
            dismiss();
            if (b.listener != null) {
                b.listener.onComplete(new Bundle(), null);
            }
            return;
        }
        String path = b.parameters.getString("to", "me") + "/" + b.edge;
        new Request(b.session, path, b.parameters, HttpMethod.POST, response -> {
            dismiss();
            Bundle values = null;
            if (response.getError() == null) {
                values = new Bundle();
                values.putString(b.resultKey, response.getGraphObject().getInnerJSONObject().optString("id"));
            }
            if (b.listener != null) {
                b.listener.onComplete(values, response.getError());
            }
        }).executeAsync();
    }

    public static class BuilderBase<B extends BuilderBase<B>> {
        private final Context context;
        private final Session session;
        private final Bundle parameters;
        private final String edge;
        private final String resultKey;
        private OnCompleteListener listener;

        /**
         * No check that the session is open; the SDK's builder throws a FacebookException when it
         * is not.
         */
        BuilderBase(Context context, Session session, Bundle parameters, String edge, String resultKey) {
            this.context = context;
            this.session = session;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
            this.edge = edge;
            this.resultKey = resultKey;
        }

        @SuppressWarnings("unchecked")
        B set(String name, String value) {
            parameters.putString(name, value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return (B) this;
        }

        public WebDialog build() { return new WebDialog(this); }
    }

    public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session) { this(context, session, null); }

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters, "feed", "post_id");
        }

        public FeedDialogBuilder setFrom(String id) { return set("from", id); }
        public FeedDialogBuilder setTo(String id) { return set("to", id); }
        public FeedDialogBuilder setLink(String link) { return set("link", link); }
        public FeedDialogBuilder setName(String name) { return set("name", name); }
        public FeedDialogBuilder setCaption(String caption) { return set("caption", caption); }
        public FeedDialogBuilder setDescription(String description) { return set("description", description); }
        public FeedDialogBuilder setPicture(String picture) { return set("picture", picture); }
    }

    public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
        public RequestsDialogBuilder(Context context, Session session) {
            super(context, session, null, "apprequests", "request");
        }

        public RequestsDialogBuilder setMessage(String message) { return set("message", message); }
        public RequestsDialogBuilder setTitle(String title) { return set("title", title); }
        public RequestsDialogBuilder setTo(String id) { return set("to", id); }
    }
}
