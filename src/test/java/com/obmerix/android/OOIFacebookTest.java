/*
 * Robolectric tests of OOIFacebook, where every Graph request is answered on the main looper from
 * the JSON graph passed to Request.setGraph. Tests call OOIFacebook, idle the looper and compare
 * the exact ordered list of Engine.calls. Setup resets the static OOIFacebook instance, the active
 * session and the WebDialog cancel flag. It then builds a user "Max" (id 1) who likes page 42 and
 * has one friend, Ann (id 7), and launches Game. Posts land in that same JSONObject, so tests read
 * them back from it, and private session helpers are reached by reflection.
 */
package com.obmerix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.obmerix.android.Game.Game;

import engine.Engine;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OOIFacebookTest {
    /**
     * Ann as a friend node. Single quotes are swapped for double quotes to make valid JSON, and
     * this exact text is what the engine receives for her.
     */
    private static final String ANN = "{'id':'7','name':'Ann','picture':{'data':{'url':'ann.png'}}}".replace('\'', '"');
    private JSONObject me;
    private Game game;

    @Before
    public void setUp() throws Exception {
        OOIFacebook.mOOIFacebook = null;
        Session.setActiveSession(null); // the kept token is in SharedPreferences, fresh in each test
        WebDialog.userCancels = false;
        // Posts add lists to these nodes, so a fresh user per test keeps posts from one test out
        // of the next.
        me = new JSONObject("{id:'1',name:'Max',likes:['42'],friends:[" + ANN + "]}");
        Request.setGraph(me);
        game = Robolectric.buildActivity(Game.class).setup().get();
        Engine.calls.clear();
    }

    private static void idle() {
        // Runs the Graph answers and any other work posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static Object call(String name) throws Exception {
        // Invokes a private static no-argument OOIFacebook method and returns its result, boxed
        // for boolean methods.
        Method method = OOIFacebook.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    private void open() {
        // The session opens at once, but personal info is answered only once the looper idles.
        assertTrue(OOIFacebook.openSession(true));
        OOIFacebook.getPersonalInfo();
        idle();
        assertCalls("onSessionStateChanged(true, 513, 0)", "onGotPersonalInfo(1, Max)");
    }

    private void assertCalls(String... calls) {
        // Order matters. The list is cleared so the next check sees only newer calls, and with no
        // arguments this asserts that nothing was sent.
        assertEquals(Arrays.asList(calls), Engine.calls);
        Engine.calls.clear();
    }

    @Test
    public void opensSessionAndGetsPersonalInfo() {
        assertFalse(OOIFacebook.isFacebookSessionOpen());
        open();
        assertTrue(OOIFacebook.isFacebookSessionOpen());
    }

    @Test
    public void retrievesFriendsAndLikes() {
        open();
        OOIFacebook.retrieveFriends();
        idle();
        // Each friend comes through onFriendListAdd as its JSON text, between the start and end
        // calls.
        assertCalls("onFriendListStart()", "onFriendListAdd(" + ANN + ")", "onFriendListEnd()");
        OOIFacebook.retrivePictureInfo("7", 180, 180);
        OOIFacebook.retrieveUser("7");
        // An id that is neither the user nor a friend gets null.
        OOIFacebook.retrieveUser("9");
        OOIFacebook.checkIfPageIsLiked("42");
        OOIFacebook.checkIfPageIsLiked("43");
        idle();
        // Picture info passes on only the picture's inner data object.
        assertCalls("onPictureInfoReady({\"url\":\"ann.png\"})", "onUserInfoReady(" + ANN + ")", "onUserInfoReady(null)",
                "onCheckLikeComplete(true)", "onCheckLikeComplete(false)");
        Request.setGraph(null); // no network: each request fails
        OOIFacebook.retrieveFriends();
        OOIFacebook.checkIfPageIsLiked("42");
        idle();
        OOIFacebook.retrieveUser("7");
        // With no graph, the friend list still starts and ends with nothing in between, and the
        // like check reports false. The user lookup is answered without idling, so it comes from
        // data OOIFacebook already holds.
        assertCalls("onFriendListStart()", "onFriendListEnd()", "onCheckLikeComplete(false)", "onUserInfoReady(" + ANN + ")");
    }

    @Test
    public void postsToWallsScoresAndStories() throws Exception {
        open();
        OOIFacebook.postScore(500);
        OOIFacebook.makeAutomaticWallPost("hi", "l", "n", "c", "d", "p");
        OOIFacebook.makeAutomaticWallPostToFriendWall("7", "hi Ann", "l", "n", "c", "d", "p");
        // Id 9 is not in the graph, so Request has no node to post to.
        OOIFacebook.makeAutomaticWallPostToFriendWall("9", "hi", "l", "n", "c", "d", "p");
        OOIFacebook.makeDialogWallPost("n", "c", "d", "p", "l");
        OOIFacebook.makeDialogWallPostToFriendWall("7", "n", "c", "d", "p", "l");
        OOIFacebook.setAppNamespace("rad");
        OOIFacebook.makeOpenGraphStoryPost("trick", "/me/rad:land", "Ollie", "d", "u", "p");
        idle();
        // Only five results come back for the seven calls.
        assertCalls("onFacebookWallPostComplete(true)", "onFacebookWallPostComplete(true)",
                "onFacebookWallPostComplete(false)", "onFacebookWallPostComplete(true)", "onFacebookWallPostComplete(true)");
        // Request adds posts to the user's JSONObject, so they are read back from it.
        assertEquals(500, me.getJSONArray("scores").getJSONObject(0).getInt("score"));
        // A post's id is its node's id and the new list length, so the second feed entry is "1_2":
        // two wall posts reached the user's feed.
        assertEquals("1_2", me.getJSONArray("feed").getJSONObject(1).getString("id"));
        JSONArray friendFeed = me.getJSONArray("friends").getJSONObject(0).getJSONArray("feed");
        assertEquals("hi Ann", friendFeed.getJSONObject(0).getString("message"));
        assertEquals("7", friendFeed.getJSONObject(1).getString("to"));
        // The leading slash is dropped, and the action type gains the namespace set above.
        assertEquals("rad:trick", me.getJSONArray("rad:land").getJSONObject(0).getJSONObject("trick").getString("type"));
    }

    @Test
    public void sendsRequestAndSharesStories() {
        open();
        OOIFacebook.sendRequest("7", "Join me", "Rad");
        idle();
        assertCalls("onFacebookRequestComplete(true)");
        // The request id is Ann's node id joined to the length of her apprequests list, which is 1
        // after this first request.
        assertEquals("Request sent 7_1", ShadowToast.getTextOfLatestToast());
        OOIFacebook.makeOpenGraphStoryDialogPost("trick", "rad:land", "Ollie", "d", "u", "p");
        idle();
        // With no Facebook app installed, the share ends with a toast and no engine call.
        assertEquals("Share complete", ShadowToast.getTextOfLatestToast());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        // Once com.facebook.katana is installed, the same call starts that app's share screen for
        // result instead.
        shadowOf(game.getPackageManager()).installPackage(app);
        OOIFacebook.makeOpenGraphStoryDialogPost("trick", "rad:land", "Ollie", "d", "u", "p");
        IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", share.intent.getPackage());
        // Delivering RESULT_OK back to Game completes the share and reports success to the engine.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        assertCalls("onFacebookShareComplete(true)");
        // WebDialog now reports a cancel, so both dialogs report failure and the request shows a
        // cancel toast.
        WebDialog.userCancels = true;
        OOIFacebook.makeDialogWallPost("n", "c", "d", "p", "l");
        OOIFacebook.sendRequest("7", "Join me", "Rad");
        idle();
        assertCalls("onFacebookWallPostComplete(false)", "onFacebookRequestComplete(false)");
        assertEquals("Request cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesAndReopensFromTheKeptToken() throws Exception {
        open();
        OOIFacebook.closeSession(false);
        // Only the first argument is checked here; the other state values are left open.
        assertTrue(Engine.calls.get(0).startsWith("onSessionStateChanged(false, "));
        assertFalse(OOIFacebook.isFacebookSessionOpen());
        Engine.calls.clear();
        // After closeSession(false), the kept token reopens the session.
        assertEquals(true, call("reOpenSession"));
        assertCalls("onSessionStateChanged(true, 513, 0)");
        OOIFacebook.closeSession(true);
        // closeSession(true) leaves no token to reopen from.
        assertEquals(false, call("reOpenSession"));
        assertFalse(OOIFacebook.isFacebookSessionOpen());
        Engine.calls.clear();
        open(); // logs in again after the logout
    }

    @Test
    public void asksForPublishPermissionsAndDeauthorizes() throws Exception {
        open();
        // Publishing is not permitted at first; requesting it changes the session state and
        // reports the permission as granted.
        call("checkPublishPermissions");
        call("requestPublishPermissions");
        call("checkPublishPermissions");
        assertCalls("onPublishingPermissionsChanged(false)", "onSessionStateChanged(true, 514, 0)",
                "onPublishingPermissionsChanged(true)", "onPublishingPermissionsChanged(true)");
        OOIFacebook.deauthorize();
        idle();
        // Neither deauthorizing nor the later info request sends anything to the engine.
        OOIFacebook.getPersonalInfo();
        idle();
        assertCalls();
    }

    @Test
    public void opensPageWithScheme() {
        OOIFacebook.openPage("example.com/rad");
        assertEquals("http://example.com/rad", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
