/*
 * Shows a banner and an interstitial ad, but only on API level 11 and later. init adds the banner
 * to the given layout, creates the interstitial and starts its first load. The interstitial's
 * listener sets _fullAdLoadSuccess when a load finishes and requests a new ad after each close.
 * showFullAd and enable return at once unless init ran on a supported device. Ad load, show and
 * layout changes are posted to the activity's UI thread.
 */
package com.hz.game.be.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMgr {
	private static RelativeLayout _layout;
	/**
	 * With zero, showFullAd only skips a show requested in the same millisecond as the last one.
	 */
	private static final long FULL_AD_INTERVAL = 0;
	static InterstitialAd _interstitial;
	/**
	 * Written from the ad listener and read by showFullAd, which may run on another thread, hence
	 * volatile.
	 */
	static volatile boolean _fullAdLoadSuccess = false;
	private static long _lastShowFullAdTime = 0;
	private static boolean _init = false;
	static Activity _activity;
	public static void init(Activity activity, RelativeLayout layout) {
		Log.e("be", "SDK_INT="+Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT > 10) {
			_init = true;
			_activity = activity;
			_layout = layout;
			AdView adView = new AdView(activity);
			adView.setAdUnitId(BEUtil.gai());
			adView.setAdSize(AdSize.BANNER);
			_layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			_fullAdLoadSuccess = false;
			_lastShowFullAdTime = 0;
			_interstitial = new InterstitialAd(activity);
			_interstitial.setAdUnitId(BEUtil.gfai());
			AdRequest adRequestForFull = new AdRequest.Builder().build();
			_interstitial.loadAd(adRequestForFull);
			_interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					Log.d("be", "onAdLoaded");
					_fullAdLoadSuccess = true;
				}
				// A closed ad cannot be shown again, so the flag drops and a fresh load is queued
				// on the UI thread for the next showFullAd.
				public void onAdClosed() {
					Log.d("be", "onAdClosed");
					_fullAdLoadSuccess = false;
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							AdRequest adRequest = new AdRequest.Builder().build();
							_interstitial.loadAd(adRequest);
						}
					});
				}
			});
		}
	}
	public static void showFullAd() {
		if (!_init) {
			return;
		}
		if (_fullAdLoadSuccess) {
			Log.e("be", "load 1");
			long curTime = System.currentTimeMillis();
			// With FULL_AD_INTERVAL 0, calls at times 1000 and 1001 show twice, while two calls
			// both at 1000 show once.
			if (curTime - _lastShowFullAdTime > FULL_AD_INTERVAL) {
				_activity.runOnUiThread(new Runnable() {
					public void run() {
						_interstitial.show();
					}
				});
				_lastShowFullAdTime = curTime;
			}
		} else {
			// No ad is ready, so nothing is shown and another load is requested instead.
			Log.e("be", "load 2");
			_fullAdLoadSuccess = false;
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					AdRequest adRequest = new AdRequest.Builder().build();
					_interstitial.loadAd(adRequest);
				}
			});
		}
	}
	
	public static void enable(Activity activity, final int enable, final int pos) {
		if (!_init) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (enable == 0) {
					if (_layout != null) {
						_layout.setVisibility(View.GONE);
					}
				} else {
					if (_layout != null) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// pos 1 centers the banner layout at the bottom; every other value puts it
						// at the bottom left.
						switch (pos) {
						case 1:
							params.addRule(RelativeLayout.CENTER_HORIZONTAL);
							params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							break;
						default:
							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							break;
						}
						_layout.setLayoutParams(params);
						_layout.setVisibility(View.VISIBLE);
					}
				}
			}
					
		});
	}
}
