/* Stand-in for the Facebook Android SDK's GraphUser: a user's Graph API object. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id", null);
    }

    public String getName() {
        return getInnerJSONObject().optString("name", null);
    }
}
