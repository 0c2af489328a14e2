package com.wwcd.util;

import android.content.Context;
import android.os.Environment;

/**
 * Stand-in for the wwcd utility library (not the real one): device facts read from Android.
 */
public class AndroidUtil {
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String getLocale(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}
}
