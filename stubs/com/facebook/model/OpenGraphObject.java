/* Stand-in for the Facebook Android SDK's OpenGraphObject: an Open Graph object of the app's type. */
package com.facebook.model;

import java.util.List;

import org.json.JSONObject;

public class OpenGraphObject extends GraphObject {
    private OpenGraphObject(String type) {
        super(new JSONObject());
        setProperty("type", type);
    }

    public void setTitle(String title) {
        setProperty("title", title);
    }

    public void setDescription(String description) {
        setProperty("description", description);
    }

    public void setImageUrls(List<String> urls) {
        setProperty("image", urls);
    }

    public static class Factory {
        public static OpenGraphObject createForPost(String type) {
            return new OpenGraphObject(type);
        }
    }
}
