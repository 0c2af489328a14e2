package com.google.android.gms.games;

/** Stand-in for Play Games' status codes (not the real SDK): only the codes the stand-ins answer with. */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	/** The client is not connected (the player is not signed in). */
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
	/** There is nothing to load (e.g. no page past the end of a board, or the board is empty). */
	public static final int STATUS_NO_DATA = 4;
}
