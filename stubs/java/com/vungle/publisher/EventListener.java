package com.vungle.publisher;

/** Stand-in for Vungle's EventListener (not the real SDK): the ad events VunglePub reports. */
public interface EventListener {
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdStart();

	void onAdEnd(boolean wasSuccessfulView);

	void onCachedAdAvailable();

	void onAdUnavailable(String reason);
}
