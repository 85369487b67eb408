/* Stand-in for the Facebook Android SDK's OpenGraphAction: an Open Graph action ("namespace:verb"). */
package com.facebook.model;

import org.json.JSONObject;

public class OpenGraphAction extends GraphObject {
    private final String type;

    private OpenGraphAction(String type) {
        super(new JSONObject());
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public static class Factory {
        public static OpenGraphAction createForPost(String type) {
            return new OpenGraphAction(type);
        }
    }
}
