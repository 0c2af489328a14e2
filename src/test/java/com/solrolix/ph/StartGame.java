package com.solrolix.ph;

import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.ad.AdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part of a start (README: mvn test -Dtest=StartGame): the offer wall server stand-in
 * on this machine (GameHost), the log on standard output, GameActivity created, started, resumed
 * and shown, and the main looper run until the ad list has come back.
 */
public class StartGame extends GameHost {
	@Test
	public void start() throws Exception {
		// Prints every log line, so a start can be followed.
		ShadowLog.stream = System.out;
		startGame();
		// Fails after about ten seconds if the ad list stays empty.
		waitFor(() -> !AdManager.getInstance("").getAllAds().isEmpty());
		for (AdData ad : AdManager.getInstance("").getAllAds().values()) {
			System.out.println("offer wall ad received: " + ad.getGame() + ", " + ad.getReward() + " coins");
		}
		waitGame("nOnRated");
	}
}
