package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for SponsorPay's install-referrer receiver (not the real SDK): keeps and logs the referrer. */
public class InstallReferrerReceiver extends BroadcastReceiver {
	/** The "referrer" extra of the last broadcast received. */
	public static String lastReferrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		lastReferrer = intent.getStringExtra("referrer");
		Log.i("SponsorPay", "Install referrer: " + lastReferrer);
	}
}
