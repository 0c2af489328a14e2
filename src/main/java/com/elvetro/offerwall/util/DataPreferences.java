/*
 * Wraps one private SharedPreferences file with static accessors for a data version and for one
 * JSON string per user id. Each write commits synchronously.
 */
package com.elvetro.offerwall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the offer wall's data in the "offerwall" shared preferences. init must be called first.
 */
public class DataPreferences {

	/**
	 * Joined with the user id so each user has a separate key, e.g. acceptad_42.
	 */
	private static final String KEY_ACCEPT_AD = "acceptad_";
	private static final String KEY_VERSION = "version";

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("offerwall", Context.MODE_PRIVATE);
	}

	public static String getAcceptAd(String userid) {
		return prefs.getString(KEY_ACCEPT_AD + userid, null);
	}

	public static void setAcceptAd(String userid, String json) {
		prefs.edit().putString(KEY_ACCEPT_AD + userid, json).commit();
	}

	public static int getVersion() {
		// Returns 0 when no version was ever stored, so any positive server version counts as
		// newer.
		return prefs.getInt(KEY_VERSION, 0);
	}

	public static void setVersion(int version) {
		prefs.edit().putInt(KEY_VERSION, version).commit();
	}
}
