/*
 * Stand-in for Play Games' Leaderboards API: boards in memory, each player's best score with its tag.
 * Loads rank entries best first: the top page, or a page around the signed-in player (the top page
 * if he has none). No friends or daily/weekly boards here. The host side seeds the other players.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Leaderboards {
    public static class LoadScoresResult {
        private final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer();

        public LeaderboardScoreBuffer getScores() { return scores; }

        public void release() { scores.entries.clear(); }
    }

    private final Map<String, Map<String, LeaderboardScore>> boards = new ConcurrentHashMap<>();

    /** Host side: sets a leaderboard's entries, given as (playerId, displayName, score, tag) groups. */
    public void seed(String leaderboardId, Object... entries) {
        Map<String, LeaderboardScore> board = new ConcurrentHashMap<>();
        for (int i = 0; i + 3 < entries.length; i += 4) {
            board.put((String) entries[i], new LeaderboardScore(new Player((String) entries[i], (String) entries[i + 1]),
                    ((Number) entries[i + 2]).longValue(), (String) entries[i + 3], 0));
        }
        boards.put(leaderboardId, board);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        Player player = client.player();
        Map<String, LeaderboardScore> board = boards.computeIfAbsent(leaderboardId, k -> new ConcurrentHashMap<>());
        LeaderboardScore best = board.get(player.getPlayerId());
        // Larger always counts as better here; the service follows each board's configured order,
        // so on a smaller-is-better board it keeps the lowest score.
        if (best == null || score > best.score) board.put(player.getPlayerId(), new LeaderboardScore(player, score, scoreTag, 0));
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String id, int span, int collection, int max) {
        return load(client, id, max, false);
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String id, int span, int collection, int max) {
        return load(client, id, max, true);
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String id, int span, int collection, int max, boolean reload) {
        return load(client, id, max, true);
    }

    /**
     * max is not clamped here, so 0 gives an empty page; the service takes 1 to 25 entries per
     * page.
     */
    private PendingResult<LoadScoresResult> load(GoogleApiClient client, String id, int max, boolean centred) {
        String self = client.player().getPlayerId();
        List<LeaderboardScore> ranked = new ArrayList<>(boards.getOrDefault(id, Map.of()).values());
        ranked.sort((a, b) -> Long.compare(b.score, a.score));
        int from = 0;
        for (int i = 0; centred && i < ranked.size(); i++) {
            if (ranked.get(i).getScoreHolder().getPlayerId().equals(self)) from = Math.max(0, Math.min(i - max / 2, ranked.size() - max));
        }
        LoadScoresResult result = new LoadScoresResult();
        for (int i = from; i < ranked.size() && i < from + max; i++) {
            LeaderboardScore e = ranked.get(i);
            long rank = 1 + ranked.stream().filter(o -> o.score > e.score).count();
            result.scores.entries.add(new LeaderboardScore(e.getScoreHolder(), e.score, e.getScoreTag(), rank));
        }
        return new PendingResult<>(result);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) { return Games.screen(client, "SHOW_LEADERBOARDS"); }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return Games.screen(client, "SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
