package com.google.android.gms.games.leaderboard;

/** Stand-in for Play Games' LeaderboardScore (not the real SDK): one entry of a board. */
public class LeaderboardScore {
	private final String mHolderName;
	private final long mRank;
	private final long mRawScore;

	LeaderboardScore(String holderName, long rank, long rawScore) {
		mHolderName = holderName;
		mRank = rank;
		mRawScore = rawScore;
	}

	public String getScoreHolderDisplayName() {
		return mHolderName;
	}

	public String getDisplayRank() {
		return String.valueOf(mRank);
	}

	public String getDisplayScore() {
		return String.valueOf(mRawScore);
	}

	public long getRank() {
		return mRank;
	}

	public long getRawScore() {
		return mRawScore;
	}
}
