/* Stand-in for Play Games' LeaderboardScoreBuffer: the page of entries a load answers. */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    final List<LeaderboardScore> entries = new ArrayList<>();

    public int getCount() { return entries.size(); }

    public LeaderboardScore get(int position) { return entries.get(position); }
}
