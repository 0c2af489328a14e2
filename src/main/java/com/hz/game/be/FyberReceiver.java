/*
 * Passes each broadcast it receives, unchanged, to a freshly built Sponsorpay
 * InstallReferrerReceiver.
 */
package com.hz.game.be;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.advertiser.InstallReferrerReceiver;

public class FyberReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Forward to Sponsorpay’s receiver:
		new InstallReferrerReceiver().onReceive(context, intent);
	}

}
