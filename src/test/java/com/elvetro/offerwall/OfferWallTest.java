/*
 * Runs the offer wall end to end against the stub server. It covers loading the ad list into the
 * per-user pool, picking ads, showing the dialog and caching its icon, accepting an ad, rewarding
 * installed ones, and the version check. Tests clear the pool so the list loads fresh, and they
 * wait on background work with waitFor.
 */
package com.elvetro.offerwall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetro.offerwall.ad.AdManager;
import com.elvetro.offerwall.ad.AdVersion;
import com.elvetro.offerwall.server.OfferWallServer;
import com.elvetro.offerwall.util.DataPreferences;
import com.game.offerwall.R;
import com.elvetro.utils.net.ImageDownloadManager;
import com.hz.game.be.util.BEUtil;
import com.solrolix.ph.GameHost;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OfferWallTest extends GameHost {
	private String uid;
	private Hashtable<Integer, AdData> pool;

	/**
	 * Clears the pool and calls getAd so that the wall loads the list again, then blocks until
	 * count ads have arrived.
	 */
	private void startWithAds(int count) throws InterruptedException {
		startGame();
		uid = PreferenceManager.getDefaultSharedPreferences(activity).getString("dhuid", "");
		pool = AdManager.getInstance(uid).getAllAds();
		pool.clear();
		OfferWall.getInstance(activity).getAd(uid);
		waitFor(() -> pool.size() == count);
	}

	/**
	 * Reads the color at one fixed point of the shown bitmap, which tells the placeholder apart
	 * from the downloaded icon.
	 */
	private static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(36, 36);
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// The package manager then reports the package as installed, and the wall stops offering
		// that ad.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The open offer wall panel, or null. */
	private static ViewGroup panel() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Walks from the dialog's content view through two first children to the panel that holds
		// the ad views.
		return d == null || !d.isShowing() ? null
				: (ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void job2AdListFillsThePoolAndGetAdPicksFromIt() throws Exception {
		startWithAds(3);
		assertEquals("Jelly Jump", pool.get(102).getGame());
		assertEquals(100, pool.get(102).getReward());
		assertTrue(pool.containsValue(OfferWall.getInstance(activity).getAd(uid)));
		assertThrows(IllegalArgumentException.class, () -> OfferWall.getInstance(activity).getAd(""));
		assertThrows(IllegalArgumentException.class,
				() -> OfferWall.getInstance(activity).getAdReward(null, java.util.Arrays.asList(uid)));
	}

	@Test
	public void job2IncompleteZeroRewardAndInstalledAdsAreNeverPicked() throws Exception {
		File list = File.createTempFile("ads", ".json");
		Files.write(list.toPath(), ("{version:1,ads:["
				+ "{aid:201,name:A,package:p.a,description:d,icon:i,action:1,reward:0,referrer:r},"
				+ "{aid:202,name:B,package:p.b,description:d,icon:i,action:1,reward:5,referrer:r},"
				+ "{aid:203,name:C,package:p.c,description:d,icon:i,action:1,reward:10,referrer:r},"
				+ "{aid:204,name:D,package:p.d,description:d,action:1,reward:90,referrer:r}]}").getBytes());
		// Starts a second stub server that serves this list. The proxy port property points
		// requests at it and is restored in the finally block.
		OfferWallServer other = OfferWallServer.start(list.getPath());
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", String.valueOf(other.getProxyPort()));
		try {
			OfferWall wall = OfferWall.getInstance(RuntimeEnvironment.getApplication());
			pool = AdManager.getInstance("w").getAllAds();
			pool.clear();
			// The first getAd on an empty pool returns null while it starts the load.
			assertNull(wall.getAd("w"));
			// Only three ads arrive, because 204 has no icon and is left out.
			waitFor(() -> pool.size() == 3 && pool.containsKey(203));
			// Ad 201 stays in the pool, but with reward 0 it is never returned in 30 picks.
			for (int i = 0; i < 30; i++) {
				assertNotEquals(201, wall.getAd("w").getAid());
			}
			// Once p.c is installed, 202 is the only ad left to pick, and the pool later drops
			// 203.
			install("p.c");
			assertEquals(202, wall.getAd("w").getAid());
			waitFor(() -> pool.size() == 2);
			assertEquals(202, wall.getAd("w").getAid());
		} finally {
			System.setProperty("https.proxyPort", port);
			other.stop();
		}
	}

	@Test
	public void job2GetAdWhileTheListIsRefilledStillPicksAnAd() throws Exception {
		startWithAds(3);
		java.util.List<AdData> ads = new java.util.ArrayList<AdData>(pool.values());
		// Refills the pool on another thread while the loop below keeps picking, so getAd must
		// never catch the pool empty.
		Thread refill = new Thread(() -> {
			for (int i = 0; i < 20000; i++) {
				AdManager.getInstance(uid).receiveAd(ads);
			}
		});
		refill.start();
		while (refill.isAlive()) {
			assertNotNull(OfferWall.getInstance(activity).getAd(uid));
		}
	}

	@Test
	public void job3DialogShowsTheAdItsIconWhenDownloadedThenFromCacheAndCloses() throws Exception {
		// Installing these two leaves ad 102 as the only one shown.
		install("com.example.towerbattle");
		install("com.example.spaceminer");
		startWithAds(1);
		BEUtil.openDHOfferWall();
		ViewGroup panel = panel();
		assertEquals("Jelly Jump", ((TextView) panel.getChildAt(2)).getText().toString());
		assertEquals(pool.get(102).getDescription(), ((TextView) panel.getChildAt(3)).getText().toString());
		assertEquals("100", ((TextView) panel.getChildAt(4)).getText().toString());
		assertNotNull(((ImageView) panel.getChildAt(1)).getDrawable());
		ImageView icon = (ImageView) panel.getChildAt(0);
		int placeholder = pixel(icon);
		// The cache file is named by the hex MD5 of the icon URL.
		File cached = new File(ImageDownloadManager.getInstance().getImageFullPath(pool.get(102).getIcon()));
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
				pool.get(102).getIcon().getBytes()))), cached.getName());
		waitFor(() -> pixel(icon) != placeholder);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/icons/102.png").toPath()),
				Files.readAllBytes(cached.toPath()));
		// Opening the wall again while the panel is up leaves no panel showing.
		BEUtil.openDHOfferWall();
		assertNull(panel());

		// Gives the cached file an old timestamp. It must still read 1000 after the wall reopens,
		// which shows the icon came from the cache and was not written again.
		cached.setLastModified(1000);
		BEUtil.openDHOfferWall();
		assertNotEquals(placeholder, pixel((ImageView) panel().getChildAt(0)));
		panel().getChildAt(6).performClick();
		assertNull(panel());
		// Gives any background download time to rewrite the file before the timestamp is checked.
		Thread.sleep(300);
		assertEquals(1000, cached.lastModified());
	}

	@Test
	public void job4DownloadKeepsTheAcceptedAdToastsAndOpensTheStore() throws Exception {
		startWithAds(3);
		BEUtil.openDHOfferWall();
		ViewGroup panel = panel();
		// Child 5 is the download button. A click closes the panel, opens the store, shows a toast
		// and stores the accepted ad.
		panel.getChildAt(5).performClick();
		assertNull(panel());
		Intent store = shadowOf(activity).getNextStartedActivity();
		String pkg = store.getData().getQueryParameter("id");
		assertEquals("utm_source=offerwall", store.getData().getQueryParameter("referrer"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offerwall_accept_hint),
				ShadowToast.getTextOfLatestToast());
		String kept = activity.getSharedPreferences("offerwall", 0).getString("acceptad_" + uid, "");
		assertTrue(kept.contains("\"package\":\"" + pkg + "\""));
	}

	@Test
	public void job5InstalledAcceptedAdsAreRewardedAndDropped() throws Exception {
		startWithAds(3);
		OfferWall wall = OfferWall.getInstance(activity);
		wall.acceptAd(uid, activity, pool.get(101));
		wall.acceptAd(uid, activity, pool.get(103));
		install("com.example.spaceminer");
		// Restarting the game runs the reward check for accepted ads.
		startGame();
		waitGame("nAddCoins 150");
		waitFor(() -> ShadowToast.showedToast("Got 150 coins!"));
		// Only the installed ad is rewarded. The other one stays accepted and no 50-coin grant
		// appears.
		assertFalse(game().contains("nAddCoins 50"));
		assertEquals("[101]", AdManager.getInstance(uid).getAcceptAds().names().toString().replace("\"", ""));
		assertFalse(pool.containsKey(103));
		DataPreferences.init(activity);
		assertFalse(DataPreferences.getAcceptAd(uid).contains("103"));
	}

	@Test
	public void job6VersionIsNewerOnlyThanTheOneSeenBefore() throws Exception {
		startGame();
		waitFor(() -> OfferWall.getInstance(activity).hasNewData());
		DataPreferences.init(activity);
		DataPreferences.setVersion(3);
		AdVersion version = new AdVersion();
		version.getVersionPre();
		// The server's version 2 replaces the stored 3 even though it is lower, and it is not
		// counted as new.
		waitFor(() -> DataPreferences.getVersion() == 2);
		assertFalse(version.hasNewData());
		DataPreferences.setVersion(1);
		version.getVersionPre();
		// With 1 stored, the same server version now counts as new.
		waitFor(version::hasNewData);
	}
}
