package com.google.android.gms.common.api;

/** Stand-in for Play Services' Status (not the real SDK): just a status code. */
public class Status {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
