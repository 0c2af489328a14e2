package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's Session (not the real SDK): no network. Login "succeeds" when the
 * login screen returns RESULT_OK; the token is kept in a static until closeAndClearTokenInformation.
 */
public class Session {
	/** Told of each change of state; exception is set when the login failed. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Request code of the login screen; GameActivity forwards its result here. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	private static Session activeSession;
	private static String token;

	private final StatusCallback callback;
	private SessionState state;

	private Session(StatusCallback callback, SessionState state) {
		this.callback = callback;
		this.state = state;
	}

	/**
	 * Opens at once (callback posted) if a token is kept; otherwise starts the login screen if
	 * allowLoginUI, or returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (token != null) {
			final Session session = new Session(callback, SessionState.OPENED);
			activeSession = session;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					session.notifyCallback(null);
				}
			});
			return session;
		}
		if (!allowLoginUI) {
			activeSession = null;
			return null;
		}
		Session session = new Session(callback, SessionState.OPENING);
		activeSession = session;
		activity.startActivityForResult(new Intent("com.facebook.LOGIN"), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		// The callback is not told of the close here; the SDK's session reports CLOSED to its
		// callbacks.
		state = SessionState.CLOSED;
		token = null;
	}

	/**
	 * Ends a pending login: RESULT_OK opens the session, anything else fails it. Returns false
	 * (and does nothing) for another request code or when no login is pending.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			state = SessionState.OPENED;
			token = "stand-in-token";
			notifyCallback(null);
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			notifyCallback(new FacebookException("Login failed, result code " + resultCode));
		}
		return true;
	}

	private void notifyCallback(Exception exception) {
		if (callback != null) {
			callback.call(this, state, exception);
		}
	}
}
