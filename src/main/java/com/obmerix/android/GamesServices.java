/*
 * Bridges calls from native code to the Google Play Games API: score submission, leaderboard and
 * achievement screens, achievement unlocks, and loading of top, player-centered and tombstone
 * scores. Every public method is static and works through the single mInstance, whose game
 * activity and helper are refreshed from Game.gActivity on each sign-in check, so a GamesServices
 * must be constructed before any call. Leaderboard and achievement IDs arrive as string resource
 * names and are resolved through the app's resources. Loaded scores go back one at a time through
 * native callbacks, followed by one completion callback.
 */
package com.obmerix.android;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;
import com.google.example.games.basegameutils.GameHelper;
import com.obmerix.android.Game.Game;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public class GamesServices {

	public static GamesServices mInstance = null;
	
	private Game game;
	private GameHelper helper;
	
	public GamesServices() {
		if(mInstance == null) {
			mInstance = this;
		}
		// Fields are written through mInstance, so a second construction refreshes the stored
		// instance and leaves the new object's own fields null.
		mInstance.game = (Game) Game.gActivity;
		mInstance.helper = mInstance.game.mHelper;
	}
	
	/**
	 * Re-reads the activity and its helper on every call so later calls use the current activity;
	 * it throws if no instance exists or Game.gActivity is not a Game.
	 */
	public static boolean isLoggedIn() {
		mInstance.game = (Game) Game.gActivity;
		mInstance.helper = mInstance.game.mHelper;
		return mInstance.helper.isSignedIn();
	}
	
	/**
	 * The tombstone number is sent as the score tag in decimal text, which retrieveTombstones
	 * later parses back into an id; calls while signed out are ignored.
	 */
	public static void postScore(int score, String leaderboard_id, int tombstone) {
		if(isLoggedIn()) {
			String package_name = mInstance.game.getPackageName();
			// getIdentifier returns 0 when no string resource has this name, and getString then
			// throws.
			int resID = mInstance.game.getResources().getIdentifier(leaderboard_id, "string", package_name);
			String strTomb = Integer.toString(tombstone);
			
			Games.Leaderboards.submitScore(mInstance.helper.getApiClient(),
					mInstance.game.getString(resID),
					score, strTomb);
		}
	}
	
	public static void showLeaderboards() {
		if(isLoggedIn()) {
			mInstance.game.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mInstance.helper.getApiClient()), 0);
		}
	}
	
	public static void showLeaderboard(String leaderboard_id) {
		if(isLoggedIn()) {
			String package_name = mInstance.game.getPackageName();
			int resID = mInstance.game.getResources().getIdentifier(leaderboard_id, "string", package_name);
			mInstance.game.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mInstance.helper.getApiClient(),
					mInstance.game.getString(resID)),
					0);
		}
	}
	
	public static void unlockAchievement(String achievement_id) {
		if(isLoggedIn()) {
			String package_name = mInstance.game.getPackageName();
			int resID = mInstance.game.getResources().getIdentifier(achievement_id, "string", package_name);
			Games.Achievements.unlock(mInstance.helper.getApiClient(), mInstance.game.getString(resID));
		}
	}
	
	public static void showAchievements() {
		if(isLoggedIn()) {
			mInstance.game.startActivityForResult(Games.Achievements.getAchievementsIntent(mInstance.helper.getApiClient()), 0);
		}
	}	

	/**
	 * Loads up to five all-time scores, either around the local player or from the top of the
	 * board; friends_only selects collection 1 (social) instead of 0 (public).
	 */
	public static void retrieveScores(String leaderboard_id, boolean user_centered, boolean friends_only) {
		if(isLoggedIn()) {
			String package_name = mInstance.game.getPackageName();
			int resID = mInstance.game.getResources().getIdentifier(leaderboard_id, "string", package_name);
			int friends = 0;
			if(friends_only) { friends = 1; }
			if(user_centered) {
				// The trailing true asks for a reload from the server instead of cached data.
				Games.Leaderboards.loadPlayerCenteredScores(mInstance.helper.getApiClient(),
						mInstance.game.getString(resID),
						LeaderboardVariant.TIME_SPAN_ALL_TIME,
						friends,
						5,
						true).setResultCallback(new ResultCallback<LoadScoresResult>() {
							@Override
							public void onResult(LoadScoresResult scoresData) {
								int count = scoresData.getScores().getCount();
								for(int j = 0; j < count; j++) {
									String name = scoresData.getScores().get(j).getScoreHolderDisplayName();
									String score = scoresData.getScores().get(j).getDisplayScore();
									String rank = scoresData.getScores().get(j).getDisplayRank();
									
									String pname = scoresData.getScores().get(j).getScoreHolder().getPlayerId();
									String myId = Games.Players.getCurrentPlayerId(mInstance.helper.getApiClient());
									boolean isSelf = false;
									// isSelf marks the entry whose holder id matches the signed-in
									// player; a null current id leaves every entry unmarked.
									if(myId != null && pname.equals(myId)) {
										isSelf = true;
									}
									// j is the entry's position in the loaded buffer, so native
									// code receives indexes 0 to count-1 in server order.
									nativeReceiveLeaderboardEntry(name, rank, score, isSelf, j);
								}
								// Success means at least one entry was delivered; an empty board
								// reports false.
								if(count > 0) {
									nativeReceivedAllLeaderboardEntries(true);
								}
								else {
									nativeReceivedAllLeaderboardEntries(false);
								}
								// Releasing frees the score buffer, so no entry may be read after
								// this line.
								scoresData.release();
							}
					});
			}
			else {
				// Same delivery as the branch above, but from the top of the board and without
				// forcing a reload.
				Games.Leaderboards.loadTopScores(mInstance.helper.getApiClient(),
						mInstance.game.getString(resID),
						LeaderboardVariant.TIME_SPAN_ALL_TIME,
						friends,
						5).setResultCallback(new ResultCallback<LoadScoresResult>() {
							@Override
							public void onResult(LoadScoresResult scoresData) {
								int count = scoresData.getScores().getCount();
								for(int j = 0; j < count; j++) {
									String name = scoresData.getScores().get(j).getScoreHolderDisplayName();
									String score = scoresData.getScores().get(j).getDisplayScore();
									String rank = scoresData.getScores().get(j).getDisplayRank();

									String pname = scoresData.getScores().get(j).getScoreHolder().getPlayerId();
									String myId = Games.Players.getCurrentPlayerId(mInstance.helper.getApiClient());
									boolean isSelf = false;
									if(myId != null &&pname.equals(myId)) {
										isSelf = true;
									}
									nativeReceiveLeaderboardEntry(name, rank, score, isSelf, j);
								}
								if(count > 0) {
									nativeReceivedAllLeaderboardEntries(true);
								}
								else {
									nativeReceivedAllLeaderboardEntries(false);
								}
								scoresData.release();
							}
					});
			}
		}
	}

	/**
	 * Loads up to 25 player-centered scores whose tags carry tombstone ids and hands them to
	 * native code, the local player's own entry first and the rest in random order.
	 */
	public static void retrieveTombstones(String tombstone_leaderboard_id, boolean friends_only) {
		if(isLoggedIn()) {
			String package_name = mInstance.game.getPackageName();
			int resID = mInstance.game.getResources().getIdentifier(tombstone_leaderboard_id, "string", package_name);
			int friends = 0;
			if(friends_only) { friends = 1; }
			Games.Leaderboards.loadPlayerCenteredScores(mInstance.helper.getApiClient(),
					mInstance.game.getString(resID),
					LeaderboardVariant.TIME_SPAN_ALL_TIME,
					friends,
					25).setResultCallback(new ResultCallback<LoadScoresResult>() {
						@Override
						public void onResult(LoadScoresResult scoresData) {
							int count = scoresData.getScores().getCount();
							// Copying into a list allows shuffling and removal without touching
							// the result buffer.
							ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
							for(int j = 0; j < count; j++) {
								scores.add(scoresData.getScores().get(j));
							}
							Collections.shuffle(scores);
							// report the local player's own entry first and drop it from the list
							for(int j = 0; j < count; j++) {
								String name = scores.get(j).getScoreHolderDisplayName();
								String pname = scores.get(j).getScoreHolder().getPlayerId();
								String myId = Games.Players.getCurrentPlayerId(mInstance.helper.getApiClient());
								if(myId != null && pname.equals(myId)) {
									int score = 0, rank = 0, id = 0;
									try {
										// Display strings use US grouping, so "1,234" parses to
										// 1234; the score tag must be numeric as well.
										score = NumberFormat.getNumberInstance(java.util.Locale.US).parse(scores.get(j).getDisplayScore()).intValue();
										rank = NumberFormat.getNumberInstance(java.util.Locale.US).parse(scores.get(j).getDisplayRank()).intValue();
										id   = NumberFormat.getNumberInstance(java.util.Locale.US).parse(scores.get(j).getScoreTag()).intValue();
									} catch (Exception e) {
										// If a field fails to parse, the search stops and the
										// player's entry stays in the list for the next loop,
										// which skips entries that do not parse.
										break;
									}
									System.out.println("GamesServices: Retrieved player " + name + "'s score of " + score + " (tombstone id = " + id + ")");
									nativeReceiveTombstoneEntry(name, rank, score, id);
									// Removing the entry and lowering count keeps the next loop
									// from sending it twice.
									scores.remove(j);
									count--;
									break;
								}
							}
							for(int j = 0; j < count; j++) {
								String name = scores.get(j).getScoreHolderDisplayName();
								scores.get(j).getScoreHolder().getPlayerId();
								Games.Players.getCurrentPlayerId(mInstance.helper.getApiClient());
								int score = 0, rank = 0, id = 0;
								try {
									score = NumberFormat.getNumberInstance(java.util.Locale.US).parse(scores.get(j).getDisplayScore()).intValue();
									rank = NumberFormat.getNumberInstance(java.util.Locale.US).parse(scores.get(j).getDisplayRank()).intValue();
									id   = NumberFormat.getNumberInstance(java.util.Locale.US).parse(scores.get(j).getScoreTag()).intValue();
								} catch (Exception e) {
									continue;
								}
								nativeReceiveTombstoneEntry(name, rank, score, id);
							}
							if(count >= 0) {
								nativeReceivedAllTombstoneEntries(true);
							}
							else {
								nativeReceivedAllTombstoneEntries(false);
							}
							scoresData.release();
						}
				});
		}
	}
	
	/**
	 * Implemented in native code; leaderboard entries carry rank and score as display text, while
	 * tombstone entries carry parsed integers.
	 */
	private static native void nativeReceiveLeaderboardEntry(String player_name, String rank, String score, boolean isSelf, int index);
	private static native void nativeReceivedAllLeaderboardEntries(boolean success);
	private static native void nativeReceiveTombstoneEntry(String player_name, int rank, int score, int id);
	private static native void nativeReceivedAllTombstoneEntries(boolean success);
}
