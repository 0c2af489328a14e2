/*
 * Checks the offer wall data version on a background thread. getVersionPre starts a ProcessThread
 * only when none is running. That thread posts the game package and Constants.VERSION to the
 * version page, reads the "version" field of the JSON answer, compares it with the stored value
 * and then stores the new one. hasNewData is volatile because other threads read it, and it keeps
 * its last value when the request or the parsing fails.
 */
package com.elvetro.offerwall.ad;

import com.elvetro.offerwall.OfferWall;
import com.elvetro.offerwall.util.DataPreferences;
import com.elvetro.utils.net.AbstractPostRequest;
import com.elvetro.utils.net.SimpleJsonRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the offer wall's data version and tells whether it is newer than the one
 * kept from the check before.
 */
public class AdVersion {

	/**
	 * Blocks a second check while one runs. run resets it at its end, also after a failed request.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	private volatile boolean hasNewData = false;

	public void getVersionPre() {
		if(isRunning.compareAndSet(false, true)) {
			new ProcessThread().start();
		}
	}

	public boolean hasNewData() {
		return hasNewData;
	}

	class ProcessThread extends Thread {

		public void run() {
			String content = getVersionFromServer();

			// A null or empty answer from a failed request skips the update, leaving the stored
			// version and hasNewData as they were.
			if(content != null && content.length() > 0) {
				try {
					JSONObject result = new JSONObject(content);
					if(result.has("version")) {
						int version = result.getInt("version");
						DataPreferences.init(OfferWall.GAME_CONTEXT);
						// This is decided before setVersion overwrites the stored value, and the
						// server value is stored even when it is lower: stored 3 with server 2
						// leaves 2 stored and hasNewData false.
						hasNewData = version > DataPreferences.getVersion();
						DataPreferences.setVersion(version);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			isRunning.set(false);
		}
	}

	private String getVersionFromServer() {
		try {
			JSONObject params = new JSONObject();
			params.put("game", OfferWall.GAME_CONTEXT.getPackageName());
			params.put("version", Constants.VERSION);

			AbstractPostRequest request = new SimpleJsonRequest(Constants.BASE_URL + Constants.VERSION_PAGE, params);
			try {
				return request.sendRequest();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
