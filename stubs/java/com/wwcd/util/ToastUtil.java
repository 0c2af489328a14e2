package com.wwcd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the wwcd utility library (not the real one): a short toast, shown on the main
 * thread whichever thread asks for it.
 */
public class ToastUtil {
	public static void alertShort(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
