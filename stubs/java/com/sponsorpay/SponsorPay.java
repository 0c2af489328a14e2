package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for SponsorPay's entry point (not the real SDK): start only logs and answers the user
 * id in use (a generated one when none is given).
 */
public final class SponsorPay {
	public static String start(String appId, String userId, String securityToken, Activity activity) {
		if (userId == null) {
			userId = UUID.randomUUID().toString();
		}
		Log.i("SponsorPay", "Started with app id " + appId + ", user id " + userId);
		return userId;
	}
}
