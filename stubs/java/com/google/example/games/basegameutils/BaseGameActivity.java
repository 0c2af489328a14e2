package com.google.example.games.basegameutils;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stand-in for the Play Games sign-in base activity (not the real helper): one GoogleApiClient per
 * activity; a user-initiated sign-in always succeeds, and a "reconnect required" result from the
 * games screens (the player signed out there) disconnects the client.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity {
	/** Result code the games screens return when the player signed out on them. */
	private static final int RESULT_RECONNECT_REQUIRED = 10001;

	private final GoogleApiClient mClient = new GoogleApiClient();

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		// Succeeds at once here; the real helper connects asynchronously and may call
		// onSignInFailed.
		mClient.connect();
		onSignInSucceeded();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (responseCode == RESULT_RECONNECT_REQUIRED) {
			mClient.disconnect();
		}
		super.onActivityResult(requestCode, responseCode, data);
	}
}
