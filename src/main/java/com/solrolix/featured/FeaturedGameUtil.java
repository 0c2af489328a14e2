/*
 * Keeps one Activity, set by init, and uses it to check whether a package is installed and to open
 * the Google Play details page for a package, showing a short toast if that launch throws. init
 * must run before either call.
 */
package com.solrolix.featured;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class FeaturedGameUtil {
	private static Activity _ctx;
	public static void init(Activity ctx){
		_ctx = ctx;
	}
	/**
	 * Returns 1 if any installed package name equals appid ignoring case, else 0; the scan stops
	 * at the first match.
	 */
	public static int isInstall(String appid){
		int ret = 0;
		PackageManager pm= _ctx.getPackageManager();
		List<PackageInfo> packinfos = pm.getInstalledPackages(0);
		for(int i=0;i<packinfos.size();i++){
			PackageInfo pinfo = packinfos.get(i); 
			if(pinfo.packageName.equalsIgnoreCase(appid)){
				ret = 1;
				break;
			}
		}
		return ret;
	}
	
	public static void openGooglePlay(String packageName){
		try{			
			 Intent goToMarket = new Intent(Intent.ACTION_VIEW)  
			 .setData(Uri.parse("market://details?id="+packageName));
			 _ctx.startActivity(goToMarket);
		}catch(Exception e){
			_ctx.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					Toast.makeText(_ctx, "Can not find Google Play on your device!",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
