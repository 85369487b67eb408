/* Stand-in for Play Games' Games: its Leaderboards, Achievements (kept in memory) and Players APIs. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {
    public static final String PACKAGE = "com.google.android.gms";
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();

    public static class AchievementsApi {
        /** The achievements unlocked, as "playerId/achievementId". */
        public final Set<String> unlocked = ConcurrentHashMap.newKeySet();

        public void unlock(GoogleApiClient client, String id) { unlocked.add(client.player().getPlayerId() + "/" + id); }

        public Intent getAchievementsIntent(GoogleApiClient client) { return screen(client, "SHOW_ACHIEVEMENTS"); }
    }

    public static class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) { return client.player().getPlayerId(); }
    }

    /** The intent of one of Play Games' screens, for a signed-in player. */
    public static Intent screen(GoogleApiClient client, String name) {
        client.player();
        return new Intent(PACKAGE + ".games." + name).setPackage(PACKAGE);
    }
}
