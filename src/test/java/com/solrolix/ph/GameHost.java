package com.solrolix.ph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvetro.offerwall.server.OfferWallServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host's part shared by the tests: the offer wall server stand-in and a started game. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	static OfferWallServer server;
	protected GameActivity activity;

	@Before
	public void startServer() {
		// Started once per test run and shared by every test class through this static field.
		if (server == null) {
			server = OfferWallServer.start("stubs/server/ads.json");
			// HTTPS goes through the local server as proxy, with its SSL context as default, so ad
			// fetches are answered from ads.json.
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.getProxyPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
		}
	}

	protected GameActivity startGame() {
		// Each call builds a new activity and replaces the field.
		return activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, ten seconds at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms is about ten seconds, plus idling time.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** What reached the game's stand-in, in order. */
	protected static List<String> game() {
		List<String> got = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			got.add(item.msg);
		}
		return got;
	}

	protected static void waitGame(String line) throws InterruptedException {
		// Needs an exact line, not a substring.
		waitFor(() -> game().contains(line));
	}
}
