/*
 * Stand-in for the Facebook Android SDK's Request: a Graph API call answered on the main thread
 * from a small in-memory graph that the host side fills with setGraph: the user ("id", "name",
 * "likes": page ids, "friends": each with "id", "name", "picture" {"data"}). GET me, me/friends
 * and me/likes/<page id> read it; POST <id>/feed, apprequests, scores or <namespace:action> add
 * the posted content to that node's list and answer its new id; DELETE me/permissions revokes the
 * session's token. Anything else, or no open session, answers with an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.OpenGraphAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    private static volatile JSONObject me;
    private static final Set<String> revokedTokens = ConcurrentHashMap.newKeySet();

    private final Session session;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;
    private GraphObject graphObject;
    private Bundle parameters;

    public interface Callback { void onCompleted(Response response); }
    public interface GraphUserCallback { void onCompleted(GraphUser user, Response response); }
    public interface GraphUserListCallback { void onCompleted(List<GraphUser> users, Response response); }

    /** The host side's graph, rooted at the user; posts are added to its nodes. */
    public static void setGraph(JSONObject user) { me = user; }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.method = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
        setParameters(parameters);
    }

    /**
     * Returns nothing, whereas the SDK returns the RequestAsyncTask it starts.
     */
    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        new Request(session, "me", null, null, response -> callback.onCompleted(response.getGraphObject() == null
                ? null : new GraphUser(response.getGraphObject().getInnerJSONObject()), response)).executeAsync();
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, null, response -> {
            List<GraphUser> users = null;
            if (response.getGraphObject() != null) {
                users = new ArrayList<>();
                JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    users.add(new GraphUser(data.optJSONObject(i)));
                }
            }
            callback.onCompleted(users, response);
        });
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, null, null, callback);
    }

    public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
        Request request = new Request(session, graphPath, null, HttpMethod.POST, callback);
        request.graphObject = graphObject;
        return request;
    }

    public static Request newPostOpenGraphActionRequest(Session session, OpenGraphAction action, Callback callback) {
        return newPostRequest(session, "me/" + action.getType(), action, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    /**
     * Answers on the main looper without any network and returns nothing, whereas the SDK sends
     * the request from a background task and returns that RequestAsyncTask. No callback runs until
     * the main looper is idled.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Response response;
            try {
                JSONObject answer = answer();
                response = answer != null ? new Response(new GraphObject(answer), null)
                        : new Response(null, new FacebookException("Cannot answer " + method + " " + graphPath));
            } catch (JSONException e) {
                response = new Response(null, new FacebookException(e.toString()));
            }
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    /** Runs on the main thread only, like every answer, so the graph needs no lock. */
    private JSONObject answer() throws JSONException {
        if (session == null || !session.isOpened() || revokedTokens.contains(session.getAccessToken())
                || graphPath == null || me == null) {
            return null;
        }
        String[] path = graphPath.replaceFirst("^/", "").split("/");
        JSONObject node = node(path[0]);
        String edge = path.length > 1 ? path[1] : "";
        String fields = parameters.getString("fields", "id,name");
        JSONArray data = new JSONArray();
        if (node == null) {
            return null;
        } else if (method == HttpMethod.GET && path.length == 1) {
            return select(node, fields);
        } else if (method == HttpMethod.GET && path.length == 2 && edge.equals("friends")) {
            JSONArray friends = me.optJSONArray("friends");
            for (int i = 0; friends != null && i < friends.length(); i++) {
                data.put(select(friends.getJSONObject(i), fields));
            }
            return new JSONObject().put("data", data);
        } else if (method == HttpMethod.GET && path.length == 3 && edge.equals("likes")) {
            JSONArray likes = node.optJSONArray("likes");
            for (int i = 0; likes != null && i < likes.length(); i++) {
                if (likes.getString(i).equals(path[2])) {
                    data.put(new JSONObject().put("id", path[2]));
                }
            }
            return new JSONObject().put("data", data);
        } else if (method == HttpMethod.POST && path.length == 2 && edge.matches("feed|apprequests|scores|[^:]+:[^:]+")) {
            JSONObject post = new JSONObject(graphObject == null ? "{}" : graphObject.getInnerJSONObject().toString());
            for (String key : parameters.keySet()) {
                post.put(key, parameters.get(key));
            }
            JSONArray list = node.has(edge) ? node.getJSONArray(edge) : new JSONArray();
            node.put(edge, list.put(post));
            return new JSONObject().put("id", post.put("id", node.getString("id") + "_" + list.length()).getString("id"));
        } else if (method == HttpMethod.DELETE && path.length == 2 && edge.equals("permissions") && node == me) {
            revokedTokens.add(session.getAccessToken());
            return new JSONObject().put("success", true);
        }
        return null;
    }

    /** "me" or the user's id names the user; any other id, one of the user's friends. */
    private static JSONObject node(String id) throws JSONException {
        if (id.equals("me") || id.equals(me.optString("id"))) {
            return me;
        }
        JSONArray friends = me.optJSONArray("friends");
        for (int i = 0; friends != null && i < friends.length(); i++) {
            if (friends.getJSONObject(i).optString("id").equals(id)) {
                return friends.getJSONObject(i);
            }
        }
        return null;
    }

    /** The listed fields of a node ("picture.type(square)" names the field "picture"). */
    private static JSONObject select(JSONObject node, String fields) throws JSONException {
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.split("\\.")[0];
            if (node.has(name)) {
                selected.put(name, node.get(name));
            }
        }
        return selected;
    }
}
