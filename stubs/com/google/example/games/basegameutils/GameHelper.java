/*
 * Stand-in for BaseGameUtils' GameHelper (Play Games sample code): signs the local player in as soon
 * as the activity starts (no accounts or sign-in screens here); onStop signs him out.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    private final GoogleApiClient client = new GoogleApiClient(new Player("local", "You"));
    private GameHelperListener listener;

    public GameHelper(Activity activity, int clients) {}

    public void setup(GameHelperListener listener) { this.listener = listener; }

    public void onStart(Activity activity) {
        client.connect();
        // Here sign-in always succeeds, and at once inside onStart, while BaseGameUtils calls the
        // listener later, when the client's connection succeeds or fails.
        listener.onSignInSucceeded();
    }

    public void onStop() { client.disconnect(); }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {}

    public boolean isSignedIn() { return client.isConnected(); }

    public GoogleApiClient getApiClient() { return client; }
}
