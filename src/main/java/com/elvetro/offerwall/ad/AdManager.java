/*
 * Keeps one instance per userid that stores and saves which ads that user has accepted. All
 * instances share a single static table of available ads keyed by ad id. AdList reads this table
 * and refills it through receiveAd. acceptAd adds an ad to the user's acceptAds JSON and saves it
 * through DataPreferences. AdRewardMulti reads acceptAds and calls finishAd to remove rewarded ads
 * from both the accepted set and the shared table.
 */
package com.elvetro.offerwall.ad;

import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.OfferWall;
import com.elvetro.offerwall.util.DataPreferences;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	/**
	 * Holds one instance per userid, each created on first request in getInstance.
	 */
	private static Hashtable<String, AdManager> adManagers = new Hashtable<String, AdManager>();
	/**
	 * Static, so the instance for every userid returns and refills the same table.
	 */
	private static Hashtable<Integer, AdData> allAds = new Hashtable<Integer, AdData>();

	private JSONObject acceptAds;
	private String userid;

	private AdManager(String userid) {
		this.userid = userid;

		// acceptAds starts as the JSON saved for this userid; missing or unparsable data gives an
		// empty object.
		DataPreferences.init(OfferWall.GAME_CONTEXT);
		String acceptAdStr = DataPreferences.getAcceptAd(userid);

		if(acceptAdStr == null) {
			this.acceptAds = new JSONObject();
		} else {
			try {
				this.acceptAds = new JSONObject(acceptAdStr);
			} catch (JSONException e) {
				e.printStackTrace();
				this.acceptAds = new JSONObject();
			}
		}
	}

	/**
	 * Returns the stored instance for userid, or builds and registers one on first use, which also
	 * loads that user's saved accepted ads.
	 */
	public static AdManager getInstance(String userid) {
		AdManager adManager = adManagers.get(userid);
		if(adManager == null) {
			adManager = new AdManager(userid);
			adManagers.put(userid, adManager);
		}
		return adManager;
	}

	public Hashtable<Integer, AdData> getAllAds() {
		return allAds;
	}

	public JSONObject getAcceptAds() {
		return acceptAds;
	}

	public void receiveAd(List<AdData> ads) {
		if(allAds == null) {
			allAds = new Hashtable<Integer, AdData>();
		}

		// The table is refilled under its own lock, so getAd never sees it changing or empty.
		synchronized(allAds) {
			allAds.clear();
			int l = ads.size();
			for(int i=0; i<l; i++) {
				AdData ad = ads.get(i);
				allAds.put(ad.getAid(), ad);
			}
		}
	}

	/**
	 * Keys are the aid as a string, so aid 42 is stored under "42". Accepting an ad that is
	 * already present changes nothing and still returns true; the method returns false only if
	 * building the entry throws JSONException.
	 */
	public boolean acceptAd(AdData ad) {
		String aid = String.valueOf(ad.getAid());
		if(!acceptAds.has(aid)) {
			try {
				JSONObject simpleAd = new JSONObject();
				simpleAd.put("aid", aid);
				simpleAd.put("name", ad.getGame());
				simpleAd.put("package", ad.getGamePackage());
				simpleAd.put("action", ad.getAction());
				simpleAd.put("reward", ad.getReward());
				acceptAds.put(aid, simpleAd);
				recordAcceptAd();
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	/**
	 * Removes each aid from the user's accepted set and from the shared table, then saves once; an
	 * empty set skips the save.
	 */
	public void finishAd(Set<Integer> aids) {
		if(!aids.isEmpty()) {
			for(int aid : aids) {
				acceptAds.remove(String.valueOf(aid));
				allAds.remove(aid);
			}
			recordAcceptAd();
		}
	}

	private void recordAcceptAd() {
		DataPreferences.init(OfferWall.GAME_CONTEXT);
		DataPreferences.setAcceptAd(userid, acceptAds.toString());
	}
}
