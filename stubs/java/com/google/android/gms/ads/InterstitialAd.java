package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's InterstitialAd (not the real SDK): a load always succeeds, reporting
 * onAdLoaded in a post to the main thread; show() puts the loaded ad up as a plain full-screen
 * Dialog and uses it up, and dismissing that dialog reports onAdClosed. show() with no loaded ad
 * does nothing.
 */
public class InterstitialAd {
	private final Context mContext;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
		mContext = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		// No ad unit id is checked; AdMob throws when none is set.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mLoaded = true;
				if (mListener != null) {
					mListener.onAdLoaded();
				}
			}
		});
	}

	public void show() {
		if (!mLoaded) {
			return;
		}
		mLoaded = false;
		Dialog ad = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onAdClosed();
				}
			}
		});
		ad.show();
	}
}
