/* Stand-in for the Facebook Android SDK's GraphObject: a Graph API object, kept as its JSON. */
package com.facebook.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }

    /**
     * A copy: writes to it don't reach the JSON, unlike the SDK's asMap, whose map is backed by
     * it.
     */
    public Map<String, Object> asMap() {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            map.put(name, json.opt(name));
        }
        return map;
    }

    public void setProperty(String name, Object value) {
        try {
            if (value instanceof GraphObject) {
                value = ((GraphObject) value).json;
            } else if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            }
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
