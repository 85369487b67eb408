/* Stand-in for Play services' GoogleApiClient: one player's connection to Play Games. */
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
    private final Player player;
    private volatile boolean connected;

    public GoogleApiClient(Player player) { this.player = player; }

    /**
     * Connects at once and never fails; the library connects asynchronously.
     */
    public void connect() { connected = true; }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    /** The signed-in player; throws, as every Games call does, when not connected. */
    public Player player() {
        if (!connected) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return player;
    }
}
