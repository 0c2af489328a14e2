package com.google.android.gms.games.leaderboard;

/** Stand-in for Play Games' LeaderboardVariant (not the real SDK): the constants; the board ignores them. */
public final class LeaderboardVariant {
	public static final int TIME_SPAN_ALL_TIME = 2;
	public static final int COLLECTION_PUBLIC = 0;
}
