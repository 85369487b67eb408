/*
 * Stand-in for Play Games' LeaderboardScore: a player's entry with its rank in the load that answered
 * it; score and rank are displayed with the locale's digit grouping.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

import java.text.NumberFormat;

public class LeaderboardScore {
    private final Player holder;
    private final String tag;
    final long score, rank;

    LeaderboardScore(Player holder, long score, String tag, long rank) {
        this.holder = holder; this.score = score; this.tag = tag; this.rank = rank;
    }

    public Player getScoreHolder() { return holder; }

    public String getScoreHolderDisplayName() { return holder.getDisplayName(); }

    public String getDisplayScore() { return NumberFormat.getIntegerInstance().format(score); }

    public String getDisplayRank() { return NumberFormat.getIntegerInstance().format(rank); }

    public String getScoreTag() { return tag; }
}
