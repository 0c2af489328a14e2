package com.facebook;

/** Stand-in for the Facebook SDK's SessionState (not the real SDK): only the states Session uses. */
public enum SessionState {
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
