package com.elvetro.offerwall.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of an advertised game.
 */
public class DownloadUtil {

	/**
	 * Throws if no activity on the device handles market links.
	 */
	public static void download(Activity activity, String gamePackage, String referrer) {
		// The referrer is encoded so its own "=" and "&" stay inside the referrer parameter. For
		// example, "utm_source=offerwall" reads back whole.
		Uri uri = Uri.parse("market://details?id=" + gamePackage + "&referrer=" + Uri.encode(referrer));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
