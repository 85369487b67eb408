/*
 * Stand-in for the game's native engine (the JNI library that SharkWrapper loads), which is not
 * rebuilt here. Robolectric shadows of every native method of the project, named in
 * src/test/resources/robolectric.properties: each prints its name and arguments and keeps them in
 * calls; the two ad timers return the stand-in's own values.
 */
package engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class Engine {
    public static final int INTERSTITIAL_AD_TIMER = 30;
    public static final int REWARD_AD_TIMER = 60;

    /** Every call the engine received, as "name(arg, arg)", oldest first. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void receive(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? ", " : "").append(args[i]);
        }
        String text = call.append(')').toString();
        System.out.println("engine: " + text);
        calls.add(text);
    }

    @Implements(className = "com.obmerix.android.SharkRenderer")
    public static class Renderer {
        @Implementation
        protected static void nativeOpenGLInit(boolean bHighQuality) { receive("nativeOpenGLInit", bHighQuality); }
        @Implementation
        protected static void nativeGameInit() { receive("nativeGameInit"); }
        @Implementation
        protected static void nativeRender() { receive("nativeRender"); }
        @Implementation
        protected static void nativeResize(int w, int h) { receive("nativeResize", w, h); }
    }

    @Implements(className = "com.obmerix.android.SharkInterface")
    public static class Interface {
        @Implementation
        protected static void SetUserPath(String p_str) { receive("SetUserPath", p_str); }
        @Implementation
        protected static void ScreenTouchDown(float x, float y, int iId) { receive("ScreenTouchDown", x, y, iId); }
        @Implementation
        protected static void ScreenTouchMove(float x, float y, int iId) { receive("ScreenTouchMove", x, y, iId); }
        @Implementation
        protected static void ScreenTouchUp(float x, float y, int iId) { receive("ScreenTouchUp", x, y, iId); }
        @Implementation
        protected static void ScreenTouchCancel(int iId) { receive("ScreenTouchCancel", iId); }
        @Implementation
        protected static void FeedAccelerometerData(float fX, float fY, float fZ) { receive("FeedAccelerometerData", fX, fY, fZ); }
        @Implementation
        protected static void SetParticleReduction(float fReduction) { receive("SetParticleReduction", fReduction); }
    }

    @Implements(className = "com.obmerix.android.SharkWrapper")
    public static class Wrapper extends ShadowActivity {
        @Implementation
        protected int nativeGetRewardAdTimer() { receive("nativeGetRewardAdTimer"); return REWARD_AD_TIMER; }
        @Implementation
        protected int nativeGetInterstitialAdTimer() { receive("nativeGetInterstitialAdTimer"); return INTERSTITIAL_AD_TIMER; }
        @Implementation
        protected void nativeStartProfiler() { receive("nativeStartProfiler"); }
        @Implementation
        protected void nativeEndProfiler() { receive("nativeEndProfiler"); }
    }

    @Implements(className = "com.obmerix.android.GamesServices")
    public static class Games {
        @Implementation
        protected static void nativeReceiveLeaderboardEntry(String player_name, String rank, String score, boolean isSelf, int index) {
            receive("nativeReceiveLeaderboardEntry", player_name, rank, score, isSelf, index);
        }
        @Implementation
        protected static void nativeReceivedAllLeaderboardEntries(boolean success) { receive("nativeReceivedAllLeaderboardEntries", success); }
        @Implementation
        protected static void nativeReceiveTombstoneEntry(String player_name, int rank, int score, int id) {
            receive("nativeReceiveTombstoneEntry", player_name, rank, score, id);
        }
        @Implementation
        protected static void nativeReceivedAllTombstoneEntries(boolean success) { receive("nativeReceivedAllTombstoneEntries", success); }
    }

    @Implements(className = "com.obmerix.android.IAPBroker")
    public static class Purchases {
        @Implementation
        protected static void nativeonTransaction(boolean success, String product_id, String payload, String signature) {
            receive("nativeonTransaction", success, product_id, payload, signature);
        }
    }

    @Implements(className = "com.obmerix.android.OOIFacebookDelegate")
    public static class Facebook {
        @Implementation
        protected static void onSessionStateChanged(boolean open, int state, int error) { receive("onSessionStateChanged", open, state, error); }
        @Implementation
        protected static void onPublishingPermissionsChanged(boolean granted) { receive("onPublishingPermissionsChanged", granted); }
        @Implementation
        protected static void onGotPersonalInfo(String id, String name) { receive("onGotPersonalInfo", id, name); }
        @Implementation
        protected static void onCheckLikeComplete(boolean liked) { receive("onCheckLikeComplete", liked); }
        @Implementation
        protected static void onFacebookWallPostComplete(boolean success) { receive("onFacebookWallPostComplete", success); }
        @Implementation
        protected static void onFacebookRequestComplete(boolean success) { receive("onFacebookRequestComplete", success); }
        @Implementation
        protected static void onFacebookShareComplete(boolean success) { receive("onFacebookShareComplete", success); }
        @Implementation
        protected static void onFriendListStart() { receive("onFriendListStart"); }
        @Implementation
        protected static void onFriendListAdd(String friend) { receive("onFriendListAdd", friend); }
        @Implementation
        protected static void onFriendListEnd() { receive("onFriendListEnd"); }
        @Implementation
        protected static void onPictureInfoReady(String picture) { receive("onPictureInfoReady", picture); }
        @Implementation
        protected static void onUserInfoReady(String user) { receive("onUserInfoReady", user); }
    }
}
