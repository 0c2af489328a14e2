package com.solrolix.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvetro.offerwall.ad.AdManager;
import com.google.android.gms.ads.AdView;
import com.hz.game.be.util.AdMgr;
import com.hz.game.be.util.BEUtil;
import com.solrolix.pay.util.PaymentUtil;
import com.sponsorpay.advertiser.InstallReferrerReceiver;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class GameActivityTest extends GameHost {
	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	@Test
	public void startSetsUpTheGame() throws Exception {
		AdManager.getInstance("").getAllAds().clear();
		startGame();
		assertTrue(content().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertNotNull(TapjoyConnect.getTapjoyConnectInstance());
		String dhuid = PreferenceManager.getDefaultSharedPreferences(activity).getString("dhuid", "");
		assertFalse(dhuid.isEmpty());
		waitFor(() -> AdManager.getInstance(dhuid).getAllAds().size() == 3);
		waitGame("nOnRated");
		assertFalse(ShadowLog.getLogsForTag("SponsorPay").isEmpty());
		// A second start must keep the stored dhuid and not make a new one.
		startGame();
		assertEquals(dhuid, PreferenceManager.getDefaultSharedPreferences(activity).getString("dhuid", ""));
	}

	@Test
	public void bannerAndInterstitialAds() throws Exception {
		startGame();
		// The banner's layout is the first child of the view added after the game's GL surface.
		RelativeLayout banner = (RelativeLayout) ((ViewGroup) content().getChildAt(1)).getChildAt(0);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// Running the queue delivers the interstitial's load, since show() does nothing while no
		// ad is loaded.
		shadowOf(Looper.getMainLooper()).idle();
		AdMgr.showFullAd();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// Closing the ad posts a reload; running only one task leaves it unloaded, so the next
		// show puts up no new dialog.
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).runOneTask();
		AdMgr.showFullAd();
		assertSame(ad, ShadowDialog.getLatestDialog());
		// Running the rest of the queue finishes the reload, so this show opens a new dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AdMgr.showFullAd();
		assertTrue(ShadowDialog.getLatestDialog() != ad && ShadowDialog.getLatestDialog().isShowing());

		// A first argument of 0 hides the banner.
		AdMgr.enable(activity, 0, 1);
		assertEquals(View.GONE, banner.getVisibility());
		// A second argument of 1 centres the banner at the bottom; 0 drops the centring and aligns
		// it left.
		AdMgr.enable(activity, 1, 1);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		AdMgr.enable(activity, 1, 0);
		rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
	}

	@Test
	public void installReferrerIsHandedOnToSponsorPay() {
		// The install-referrer broadcast is delivered on the main looper; the receiver keeps the
		// referrer it was given.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=test", InstallReferrerReceiver.lastReferrer);
	}

	@Test
	public void focusHidesTheToolbarAndTellsTheGame() throws Exception {
		startGame();
		View decor = activity.getWindow().getDecorView();
		// Losing focus leaves the flags as they were but still tells the game, as 0.
		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(false);
		assertEquals(0, decor.getSystemUiVisibility());
		waitGame("nOnWindowFocusChanged 0");
		// Regaining focus sets immersive sticky full-screen flags and tells the game, as 1.
		activity.onWindowFocusChanged(true);
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
		waitGame("nOnWindowFocusChanged 1");
	}

	@Test
	public void exitFinishesTheActivity() {
		startGame();
		BEUtil.onExit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void boughtProductReachesTheGameByItsIndexUnknownOneNot() throws Exception {
		startGame();
		// An unknown sku sends nothing to the game; a known one arrives as nPaidOk with its index
		// and order id.
		activity.buyItemFinished("com.example.unknown", "order0", "");
		activity.buyItemFinished(PaymentUtil.productIds[5], "order1", "");
		waitGame("nPaidOk 5 order1");
		assertFalse(game().toString().contains("order0"));
	}
}
