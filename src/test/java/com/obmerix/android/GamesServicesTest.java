package com.obmerix.android;

import static com.obmerix.android.GamesServices.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.Games;
import com.obmerix.android.Game.Game;

import engine.Engine;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesServicesTest {
    /**
     * Resource names used by the game; BOARD is the leaderboard id that SCORES maps to.
     */
    private static final String SCORES = "leaderboard_high_scores", TOMBS = "leaderboard_tombstones",
            BOARD = "YOUR_LEADERBOARD_ID";
    private ActivityController<Game> game;

    @Before
    public void start() {
        Games.Achievements.unlocked.clear();
        game = Robolectric.buildActivity(Game.class).setup();
        // Each seeded entry is four values: player id, name, raw score and tag; the six scores run
        // from 50000 down to 500.
        Games.Leaderboards.seed(BOARD, "a", "Ann", 50000, "1", "b", "Bob", 40000, "2",
                "c", "Cat", 30000, "3", "d", "Dan", 20000, "4", "e", "Eve", 10000, "5", "f", "Fay", 500, "6");
        Games.Leaderboards.seed("YOUR_TOMBSTONE_LEADERBOARD_ID", "a", "Ann", 3000, "11", "b", "Bob", 1500, "12");
        // Clears the calls made during launch so each test sees only its own.
        Engine.calls.clear();
    }

    private static String entry(String name, int rank, String score, boolean self, int index) {
        return "nativeReceiveLeaderboardEntry(" + name + ", " + rank + ", " + score + ", " + self + ", " + index + ")";
    }

    private static List<String> answer() {
        // Copies and clears the log so each answer holds only the calls since the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = List.copyOf(Engine.calls);
        Engine.calls.clear();
        return calls;
    }

    @Test
    public void scoresLoadRankedTopAndAroundThePlayer() {
        // 12345 sits between Dan's 20000 and Eve's 10000, so the player ranks 5th; the top load
        // returns five entries and the end marker, with scores grouped by thousands.
        postScore(12345, SCORES, 7);
        retrieveScores(SCORES, false, false);
        assertTrue(Engine.calls.isEmpty()); // answered on the main looper
        List<String> top = answer();
        assertEquals(6, top.size());
        assertEquals(entry("You", 5, "12,345", true, 4), top.get(4));
        assertEquals("nativeReceivedAllLeaderboardEntries(true)", top.get(5));

        // Around the player gives ranks 3 to 7, two on each side, with the player at index 2.
        retrieveScores(SCORES, true, false);
        assertEquals(List.of(entry("Cat", 3, "30,000", false, 0), entry("Dan", 4, "20,000", false, 1),
                entry("You", 5, "12,345", true, 2), entry("Eve", 6, "10,000", false, 3),
                entry("Fay", 7, "500", false, 4), "nativeReceivedAllLeaderboardEntries(true)"), answer());

        // Seeding nothing empties the board, and the end marker then reports false.
        Games.Leaderboards.seed(BOARD);
        retrieveScores(SCORES, false, false);
        assertEquals(List.of("nativeReceivedAllLeaderboardEntries(false)"), answer());
    }

    @Test
    public void tombstonesGiveThePlayersOwnFirstWithTagsAsIds() {
        // 2000 ranks 2nd between 3000 and 1500. The player's entry comes first and the others
        // follow in no fixed order, each with its tag as the last value.
        postScore(2000, TOMBS, 42);
        retrieveTombstones(TOMBS, false);
        List<String> calls = answer();
        assertEquals("nativeReceiveTombstoneEntry(You, 2, 2000, 42)", calls.get(0));
        assertEquals(Set.of("nativeReceiveTombstoneEntry(Ann, 1, 3000, 11)",
                "nativeReceiveTombstoneEntry(Bob, 3, 1500, 12)"), Set.copyOf(calls.subList(1, 3)));
        assertEquals(List.of("nativeReceivedAllTombstoneEntries(true)"), calls.subList(3, calls.size()));
    }

    @Test
    public void achievementsAndScreensOnlyWhileSignedIn() {
        ShadowActivity shadow = shadowOf(game.get());
        unlockAchievement("achievement_first_ride");
        assertEquals(Set.of("local/YOUR_ACHIEVEMENT_ID"), Games.Achievements.unlocked);
        showLeaderboards();
        showLeaderboard(SCORES);
        showAchievements();
        // newest first
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadow.getNextStartedActivity().getAction());
        assertEquals(BOARD, shadow.getNextStartedActivity().getStringExtra("leaderboardId"));
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadow.getNextStartedActivity().getAction());

        game.pause().stop(); // signed out: the stand-ins throw at any call
        Engine.calls.clear();
        // Nothing reaches the engine or starts an activity once signed out.
        postScore(99999, SCORES, 1);
        retrieveScores(SCORES, false, false);
        retrieveTombstones(TOMBS, false);
        unlockAchievement("achievement_first_ride");
        showLeaderboards();
        assertFalse(isLoggedIn());
        assertEquals(List.of(), answer());
        assertNull(shadow.getNextStartedActivity());
    }
}
