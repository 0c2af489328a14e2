package com.vungle.publisher;

import android.content.Context;

/**
 * Stand-in for Vungle's VunglePub (not the real SDK): init caches one ad; playAd plays it at once
 * through the listener, watched to the end, and uses it up; onResume caches a new one when none
 * is cached. Events are reported directly, on the caller's thread.
 */
public class VunglePub {
	/** Length of the stand-in video, in ms. */
	private static final int VIDEO_DURATION_MILLIS = 15000;
	private static final VunglePub sInstance = new VunglePub();

	private EventListener mListener;
	private boolean mAdCached;

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return sInstance;
	}

	public void init(Context context, String appId) {
		mAdCached = true;
	}

	public void setEventListener(EventListener listener) {
		mListener = listener;
	}

	public void onResume() {
		if (!mAdCached) {
			mAdCached = true;
			if (mListener != null) {
				mListener.onCachedAdAvailable();
			}
		}
	}

	public void onPause() {
	}

	public boolean isCachedAdAvailable() {
		return mAdCached;
	}

	public void playAd() {
		if (!mAdCached) {
			if (mListener != null) {
				mListener.onAdUnavailable("No cached ad");
			}
			return;
		}
		// All events fire at once and report a full view; Vungle reports them while its ad
		// activity plays.
		mAdCached = false;
		if (mListener != null) {
			mListener.onAdStart();
			mListener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
			mListener.onAdEnd(true);
		}
	}
}
