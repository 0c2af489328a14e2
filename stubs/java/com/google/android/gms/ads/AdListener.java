package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener (not the real SDK): empty callbacks to override. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
