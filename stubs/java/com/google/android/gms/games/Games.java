package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

/** Stand-in for Play Games' Games entry point (not the real SDK): only the leaderboards API. */
public final class Games {
	public static final Leaderboards Leaderboards = new Leaderboards();
}
