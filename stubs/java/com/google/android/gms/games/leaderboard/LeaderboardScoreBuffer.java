package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * Stand-in for Play Games' LeaderboardScoreBuffer (not the real SDK): one page of a board, which
 * remembers its board and where on it (0-based) the page starts, for loadMoreScores.
 */
public class LeaderboardScoreBuffer {
	final String mLeaderboardId;
	final int mStart;
	private final List<LeaderboardScore> mScores;

	LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
		mLeaderboardId = leaderboardId;
		mStart = start;
		mScores = scores;
	}

	public int getCount() {
		return mScores.size();
	}

	public LeaderboardScore get(int i) {
		return mScores.get(i);
	}

	/** Drops the page's entries; the buffer is empty afterwards. */
	public void release() {
		mScores.clear();
	}
}
