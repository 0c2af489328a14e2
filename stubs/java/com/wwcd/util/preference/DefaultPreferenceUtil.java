package com.wwcd.util.preference;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the wwcd utility library (not the real one): the app's default preferences.
 */
public class DefaultPreferenceUtil {
	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
