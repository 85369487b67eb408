/* Stand-in for Play Games' LeaderboardVariant: the time span GamesServices passes. */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
}
