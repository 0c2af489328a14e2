/*
 * Asks the server on a background thread which accepted ads have been completed for a list of
 * users, and passes the resulting rewards to a callback. getRewardPre starts a run only when
 * isRunning allows it. For each user, the thread collects accepted ads whose package is now
 * installed and posts them. Each complete result becomes a Reward, and the matching ads are marked
 * finished in AdManager. The callback then receives getRewardFinished and rewardList is cleared.
 */
package com.elvetro.offerwall.ad;

import com.elvetro.offerwall.OfferWall;
import com.elvetro.offerwall.Reward;
import com.elvetro.offerwall.RewardCallback;
import com.elvetro.offerwall.util.PackageUtil;
import com.elvetro.utils.net.AbstractPostRequest;
import com.elvetro.utils.net.SimpleJsonRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRewardMulti {

	class ProcessThread extends Thread {

		public void run() {
			try {
				// Any exception from the fetch is logged so the callback and the flag reset below
				// still run.
				getRewardFromServer();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The callback fires only when at least one reward was parsed; it receives this same
			// list, which is cleared once the callback returns.
			if(rewardList.size() > 0) {
				callback.getRewardFinished(rewardList);

				rewardList.clear();
			}

			isRunning.set(false);
		}

	}

	private List<Reward> rewardList = new ArrayList<Reward>();
	private RewardCallback callback;
	private List<String> userids;
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	
	/**
	 * A call made while a run is in progress is ignored, along with its callback and uids. The
	 * uids are copied so later changes by the caller do not reach the thread.
	 */
	public void getRewardPre(RewardCallback callback, List<String> uids) {
		if(isRunning.compareAndSet(false, true)) {
			this.callback = callback;
			this.userids = new ArrayList<String>(uids);	
			
			new ProcessThread().start();
		}
	}
	
	private void getRewardFromServer() {
		String curgame = getCurGame();
		// With no host package name nothing is sent, and the callback is not called because
		// rewardList stays empty.
		if(isEmpty(curgame)) {
			return;
		}
		
		JSONArray users = new JSONArray();
		for(String userid : this.userids) {
			JSONObject user = new JSONObject();
			JSONObject acceptAds = AdManager.getInstance(userid).getAcceptAds();
			if(acceptAds.length() > 0) {
				JSONObject finishedAds = new JSONObject();
				Iterator<String> aids = acceptAds.keys();
				while(aids.hasNext()) {
					try {
						String aid = aids.next();
						JSONObject adData = acceptAds.getJSONObject(aid);
						String gamePackage = adData.getString("package");
						// 检查应用是否安装，如果安装的话就记录它
						if(PackageUtil.isInstalled(OfferWall.GAME_CONTEXT, gamePackage)) {
							finishedAds.put(aid, gamePackage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// A user is sent only if one of their accepted ads has its package installed:
				// accepted ads 5 and 7 with only ad 7's package present give aids {"7": package}.
				if(finishedAds.length() > 0) {
					try {
						user.put("aids", finishedAds);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// user is non-empty only when aids was added, so users with nothing installed are left
			// out of the request.
			if(user.length() > 0) {
				try {
					user.put("userid", userid);
					users.put(user);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(users.length() > 0) {
			try {
				JSONObject params = new JSONObject();
				params.put("game", curgame);
				params.put("users", users);
				
				AbstractPostRequest request = new SimpleJsonRequest(Constants.BASE_URL + Constants.REWARD_PAGE, params);
				String resultStr = null;
				try {
					resultStr = request.sendRequest();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed send leaves resultStr null, so no rewards are added.
				if(resultStr != null && resultStr.length() > 0) {
					JSONArray results = new JSONArray(resultStr);
					int kl = results.length();
					if(kl > 0) {
						Hashtable<String, Set<Integer>> finishedAds = new Hashtable<String, Set<Integer>>();
						
						for(int k=0; k<kl; k++) {
							JSONObject result = results.getJSONObject(k);
							// Results missing any of the five fields are skipped and give no
							// reward.
							if(result.has("aid") && result.has("count") && result.has("action") && result.has("game") && result.has("uid")) {
								int aid = result.getInt("aid");
								int count = result.getInt("count");
								int action = result.getInt("action");
								String game = result.getString("game");
								String uid = result.getString("uid");

								Reward reward = new Reward(count, action, game, uid);
								rewardList.add(reward);
								
								// Aids are grouped by uid so that finishAd, and its save, runs
								// once per user.
								Set<Integer> finishedAids = finishedAds.get(uid);
								if(finishedAids == null) {
									finishedAids = new HashSet<Integer>();
									finishedAds.put(uid, finishedAids);
								}
								finishedAids.add(aid);
							}
						}
						
						for(String uid : finishedAds.keySet()) {
							AdManager.getInstance(uid).finishAd(finishedAds.get(uid));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String getCurGame() {
		return OfferWall.GAME_CONTEXT.getPackageName();
	}
	
	private boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
