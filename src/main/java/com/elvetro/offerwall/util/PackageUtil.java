/*
 * Asks the PackageManager whether one package is installed, or for the names of all installed
 * packages.
 */
package com.elvetro.offerwall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the packages installed on the device.
 */
public class PackageUtil {

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// Flags 0 requests no extra details. Only the thrown NameNotFoundException matters
			// here, and it means the package is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static List<String> getInstalledAppList(Context context) {
		List<String> names = new ArrayList<String>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for(PackageInfo info : packages) {
			names.add(info.packageName);
		}
		return names;
	}
}
