/*
 * Picks one cached ad for a user whose package is not installed, choosing at random with odds
 * weighted by reward. When fewer than AD_LIST_SIZE such ads remain, it refills the shared ad cache
 * from the server on a background thread. getAd reads AdManager's table under that table's lock.
 * ProcessThread fetches through getAdListFromServer, parses and filters the JSON, hands the list
 * to AdManager.receiveAd, then clears isRunning so a later call can start another refill.
 */
package com.elvetro.offerwall.ad;

import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.OfferWall;
import com.elvetro.offerwall.util.PackageUtil;
import com.elvetro.utils.net.AbstractPostRequest;
import com.elvetro.utils.net.SimpleJsonRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdList {
	
	/**
	 * Set by each getAd call and read later by the refill thread, so a fetch uses whichever userid
	 * was stored last.
	 */
	private String userid;
	/**
	 * Keeps refills from overlapping: the caller that wins compareAndSet starts ProcessThread, and
	 * that thread resets the flag when it ends.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	private Random rand = new Random();
	
	public AdData getAd(String userid) {
		this.userid = userid;
		
		// 检查当前的广告存量
		List<AdData> ads = new ArrayList<AdData>();
		Hashtable<Integer, AdData> allAds = AdManager.getInstance(this.userid).getAllAds();
		synchronized(allAds) {
			for(AdData ad : allAds.values()) {
				if(!PackageUtil.isInstalled(OfferWall.GAME_CONTEXT, ad.getGamePackage())) {
					ads.add(ad);
				}
			}
		}
		
		// 存量太少，开启下载线程
		int s = ads.size();
		// With AD_LIST_SIZE at 3, holding 2 uninstalled ads starts a refill, but this call still
		// picks from those 2; it returns null only when none remain.
		if(s < Constants.AD_LIST_SIZE) {
			if(this.isRunning.compareAndSet(false, true)) {
				new ProcessThread().start();
			}
		}
		
		AdData data = null;
		if(s > 0) {
			int index = getIndexByReward(ads);
			data = ads.get(index);
		}
		
		return data;
	}
	
	/**
	 * Weighted pick: with rewards 10, 30 and 60 the total is 100, and a draw of 35 skips the range
	 * [0,10), lands in [10,40) and returns index 1.
	 */
	private int getIndexByReward(List<AdData> ads) {
		int totalReward = 0;
		for(int i=0; i<ads.size(); i++) {
			AdData data = ads.get(i);
			totalReward += data.getReward();
		}
		
		int ranNum = rand.nextInt(totalReward);
		int sum = 0;
		for(int i=0; i<ads.size(); i++) {
			AdData data = ads.get(i);
			int curReward = data.getReward();
			if(ranNum >= sum && ranNum < sum + curReward) {
				return i;
			}
			sum += curReward;
		}
		return 0;
	}
	
	class ProcessThread extends Thread {

		public void run() {
			String content = getAdListFromServer();
			
			// Null or empty content means the request failed or returned nothing, so the cache is
			// left as it was.
			if(content != null && content.length() > 0) {
				try {
					JSONArray adDatas = new JSONArray(content);
					int il = adDatas.length();
					// An empty array leaves the cache untouched, but a non-empty array whose
					// entries are all incomplete or installed still passes an empty list to
					// receiveAd, which clears the cache.
					if(il > 0) {
						List<AdData> adList = new ArrayList<AdData>();
						for(int i=0; i<il; i++) {
							JSONObject adData = adDatas.getJSONObject(i);
							// 检查数据是否完整，不完整的就跳过
							if(adData.has("aid") && adData.has("package") && adData.has("name") && adData.has("description") 
									&& adData.has("reward") && adData.has("referrer") && adData.has("action") && adData.has("icon")) {
								// Ads for packages already on the device are dropped here as well
								// as in getAd.
								String gamePackage = adData.getString("package");
								if(!PackageUtil.isInstalled(OfferWall.GAME_CONTEXT, gamePackage)) {
									adList.add(
											new AdData(adData.getInt("aid"), adData.getString("name"), adData.getString("package"), 
													adData.getString("description"), adData.getString("icon"), adData.getInt("action"), adData.getInt("reward"), 
													adData.getString("referrer")));
								}
							}
						}
						
						// 将数据放到缓冲池里
						AdManager.getInstance(userid).receiveAd(adList);
					}
				} catch (JSONException e) {
					// One malformed element aborts the whole batch, so nothing reaches receiveAd.
					e.printStackTrace();
				}
			}
			
			// Reached after success, empty content and JSONException alike, so later getAd calls
			// can start a new refill.
			isRunning.set(false);
		}
	}

	private String getAdListFromServer() {
		try {
			String curgame = OfferWall.GAME_CONTEXT.getPackageName();
			// Without the host package name no request is sent and null is returned.
			if(curgame != null && curgame.length() != 0) {
				JSONArray packages = new JSONArray();
				List<String> installedAppList = PackageUtil.getInstalledAppList(OfferWall.GAME_CONTEXT);
				for(String p : installedAppList) {
					packages.put(p);
				}
				JSONObject params = new JSONObject();
				params.put("userid", userid);
				params.put("game", curgame);
				params.put("version", Constants.VERSION);
				// The request carries, under othergames, every package name that PackageUtil
				// reports as installed.
				params.put("othergames", packages);
				
				AbstractPostRequest request = new SimpleJsonRequest(Constants.BASE_URL + Constants.LIST_PAGE, params);
				try {
					// Transport failures are logged and turned into null, which run treats the
					// same as an empty reply.
					return request.sendRequest();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				} catch (ProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		} catch (Exception e) {
			// Any other exception, such as one thrown while building the JSON, also ends in null.
			e.printStackTrace();
		}
		return null;
	}
}
