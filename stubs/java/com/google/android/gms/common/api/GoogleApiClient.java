package com.google.android.gms.common.api;

/**
 * Stand-in for Play Services' GoogleApiClient (not the real SDK): only a connected flag, set by
 * connect() and cleared by disconnect(); no service is contacted.
 */
public class GoogleApiClient {
	private boolean mConnected;

	public boolean isConnected() {
		return mConnected;
	}

	public void connect() {
		// Connected at once here; Play Services connects asynchronously and reports the outcome
		// through callbacks.
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}
}
