package com.solrolix.ph;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.ad.AdManager;
import com.elvetro.offerwall.server.OfferWallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part of a start (README: mvn test -Dtest=StartGame): the offer wall server stand-in
 * on this machine, the log on standard output, GameActivity created, started, resumed and shown,
 * and the main looper run until the ad list has come back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		OfferWallServer server = OfferWallServer.start("stubs/server/ads.json");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		for (int i = 0; i < 200 && AdManager.getInstance("").getAllAds().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (AdData ad : AdManager.getInstance("").getAllAds().values()) {
			System.out.println("offer wall ad received: " + ad.getGame() + ", " + ad.getReward() + " coins");
		}
		Thread.sleep(500);
		server.stop();
	}
}
