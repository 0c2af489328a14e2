package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' leaderboards API (not the real SDK): boards live in memory and hold the
 * signed-in player's best score per leaderboard id. Ranks count from 1, highest score first. A
 * client that is not connected gets STATUS_CLIENT_RECONNECT_REQUIRED and no data; results arrive
 * through PendingResult (posted to the main thread).
 */
public class Leaderboards {
	private static final String ACTION_ALL = "com.google.android.gms.games.VIEW_LEADERBOARDS";
	private static final String ACTION_ONE = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	private static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
	private static final String PLAYER_NAME = "Player";
	/** Page direction toward rank 1; any other value pages toward the bottom. */
	private static final int PAGE_TOWARD_TOP = 1;

	/** Leaderboard id -> the player's best score there. */
	private static final Map<String, Long> sBestScores = new HashMap<String, Long>();

	public static class SubmitScoreResult {
		private final Status mStatus;

		SubmitScoreResult(Status status) {
			mStatus = status;
		}

		public Status getStatus() {
			return mStatus;
		}
	}

	public static class LoadScoresResult {
		private final Status mStatus;
		private final LeaderboardScoreBuffer mScores;

		LoadScoresResult(Status status, LeaderboardScoreBuffer scores) {
			mStatus = status;
			mScores = scores;
		}

		public Status getStatus() {
			return mStatus;
		}

		public LeaderboardScoreBuffer getScores() {
			return mScores;
		}
	}

	public static class LoadPlayerScoreResult {
		private final Status mStatus;
		private final LeaderboardScore mScore;

		LoadPlayerScoreResult(Status status, LeaderboardScore score) {
			mStatus = status;
			mScore = score;
		}

		public Status getStatus() {
			return mStatus;
		}

		/** The player's entry, or null when the player has no score on the board. */
		public LeaderboardScore getScore() {
			return mScore;
		}
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_ALL);
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent(ACTION_ONE).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (client.isConnected()) {
			record(leaderboardId, score);
		}
	}

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		submitScore(client, leaderboardId, score);
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(statusFor(client)));
	}

	/** The page of up to maxResults entries around the player's (the top page if the player has none). */
	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
			int timeSpan, int collection, int maxResults, boolean forceReload) {
		// timeSpan, collection and forceReload are ignored here, as they are in
		// loadCurrentPlayerLeaderboardScore; Play Games uses the first two to pick the board's
		// time span and its public or social collection.
		if (!client.isConnected()) {
			return scoresResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
		}
		List<LeaderboardScore> all = ranked(leaderboardId);
		int start = Math.min(indexOfPlayer(all) - maxResults / 2, all.size() - maxResults);
		start = Math.max(0, start);
		return scoresResult(GamesStatusCodes.STATUS_OK, page(leaderboardId, all, start, start + maxResults));
	}

	/**
	 * Toward the top (pageDirection 1): the entries just before the buffer's first one, or the
	 * first page when the buffer already starts at rank 1. Otherwise the entries after its last.
	 * An empty page answers STATUS_NO_DATA.
	 */
	public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer,
			int maxResults, int pageDirection) {
		if (!client.isConnected()) {
			return scoresResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
		}
		List<LeaderboardScore> all = ranked(buffer.mLeaderboardId);
		int start;
		int end;
		if (pageDirection == PAGE_TOWARD_TOP) {
			end = buffer.mStart > 0 ? buffer.mStart : maxResults;
			start = Math.max(0, end - maxResults);
		} else {
			start = buffer.mStart + buffer.getCount();
			end = start + maxResults;
		}
		LeaderboardScoreBuffer result = page(buffer.mLeaderboardId, all, start, end);
		if (result.getCount() == 0) {
			return scoresResult(GamesStatusCodes.STATUS_NO_DATA, null);
		}
		return scoresResult(GamesStatusCodes.STATUS_OK, result);
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int timeSpan, int collection) {
		LeaderboardScore score = null;
		if (client.isConnected()) {
			List<LeaderboardScore> all = ranked(leaderboardId);
			int i = indexOfPlayer(all);
			score = i < 0 ? null : all.get(i);
		}
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(statusFor(client), score));
	}

	private static void record(String leaderboardId, long score) {
		Long best = sBestScores.get(leaderboardId);
		// A higher score always replaces the best here; a Play Games board can be set to rank
		// lower scores first.
		if (best == null || score > best) {
			sBestScores.put(leaderboardId, score);
		}
	}

	/** The board's entries, best first: the player is the only holder. */
	private static List<LeaderboardScore> ranked(String leaderboardId) {
		List<LeaderboardScore> all = new ArrayList<LeaderboardScore>();
		Long best = sBestScores.get(leaderboardId);
		if (best != null) {
			all.add(new LeaderboardScore(PLAYER_NAME, 1, best));
		}
		return all;
	}

	private static int indexOfPlayer(List<LeaderboardScore> all) {
		for (int i = 0; i < all.size(); i++) {
			if (PLAYER_NAME.equals(all.get(i).getScoreHolderDisplayName())) {
				return i;
			}
		}
		return -1;
	}

	/** Entries [start, end) of the board, clipped to its size. */
	private static LeaderboardScoreBuffer page(String leaderboardId, List<LeaderboardScore> all, int start, int end) {
		start = Math.min(start, all.size());
		end = Math.max(start, Math.min(end, all.size()));
		return new LeaderboardScoreBuffer(leaderboardId, start, new ArrayList<LeaderboardScore>(all.subList(start, end)));
	}

	private static Status statusFor(GoogleApiClient client) {
		return new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
	}

	private static PendingResult<LoadScoresResult> scoresResult(int statusCode, LeaderboardScoreBuffer scores) {
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Status(statusCode), scores));
	}
}
