/*
 * Checks BEUtil and FeaturedGameUtil calls through the game host. It covers the points offer wall,
 * video ads, language choice, Google sign-in and leaderboards, store and page links, and the
 * backup of the game's prefs file. Each test starts the game, calls a static helper and checks the
 * started intents, toasts, dialogs or the messages the game receives.
 */
package com.hz.game.be.util;

import static java.util.Collections.frequency;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.solrolix.featured.FeaturedGameUtil;
import com.solrolix.ph.GameHost;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BEUtilTest extends GameHost {
	@Test
	public void job7TapjoyOffersShownAndPointsSpentOnResume() throws Exception {
		startGame();
		BEUtil.openOfferWall();
		assertEquals("com.tapjoy.OFFERS", shadowOf(activity).getNextStartedActivity().getAction());
		// Grants 30 points for a later resume to spend.
		TapjoyConnect.awardTapPoints(30);
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// Two pause and resume cycles, so the test can check that the points turn into coins only
		// once.
		for (int i = 0; i < 2; i++) {
			in.callActivityOnPause(activity);
			in.callActivityOnResume(activity);
		}
		// Waits until nOnRated has reached the game three times before the coin messages are
		// counted.
		waitFor(() -> frequency(game(), "nOnRated") >= 3);
		assertEquals(1, frequency(game(), "nAddCoins 30"));
		waitFor(() -> ShadowToast.showedToast("Got 30 coins!"));
	}

	@Test
	public void job7NoNetworkToastsTapjoyInitError() throws Exception {
		// With no active network, opening the wall shows an init error toast and starts nothing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity"))
				.setActiveNetworkInfo(null);
		startGame();
		BEUtil.openOfferWall();
		waitFor(() -> ShadowToast.showedToast("Tapjoy init error"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void job8CompletedVideoTellsGameAndUsesUpTheAd() throws Exception {
		startGame();
		assertEquals(1, BEUtil.isVideoAdAvailable());
		BEUtil.playVideoAd();
		waitGame("nCompletedVideo");
		// A completed video uses up the ad.
		assertEquals(0, BEUtil.isVideoAdAvailable());
	}

	@Test
	public void job10LanguageRow1IsIndex5BothWaysOtherRowsPassThrough() throws Exception {
		startGame();
		BEUtil.selectLanguage(5);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new String[] { "English", "繁體中文", "Русский", "Slovenčina", "Deutsch" },
				shadowOf(d).getItems());
		// Language index 5 shows as row 1 checked, and clicking row 1 sends 5 back. Index 3 and
		// row 2 pass through unchanged.
		assertEquals(1, d.getListView().getCheckedItemPosition());
		shadowOf(d).clickOnItem(1);
		waitGame("nSelectLanguage 5");
		assertFalse(d.isShowing());
		BEUtil.selectLanguage(3);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, d.getListView().getCheckedItemPosition());
		shadowOf(d).clickOnItem(2);
		waitGame("nSelectLanguage 2");
	}

	@Test
	public void job12GoogleSignInTellsGame() throws Exception {
		startGame();
		assertEquals(0, BEUtil.isGoogleSignIn());
		BEUtil.signInGoogle();
		waitGame("nPostGoogleSignInMsg");
		assertEquals(1, BEUtil.isGoogleSignIn());
	}

	@Test
	public void job13BoardsOpenAfterSignInRankLoadEndsAndSignOutTellsGame() throws Exception {
		startGame();
		ShadowActivity sa = shadowOf(activity);
		// Before sign-in, showing a board signs the player in and opens nothing.
		BEUtil.showLeaderboard("all");
		waitGame("nPostGoogleSignInMsg");
		assertNull(sa.getNextStartedActivityForResult());
		BEUtil.showLeaderboard("1-10");
		ShadowActivity.IntentForResult one = sa.getNextStartedActivityForResult();
		// A named board opens with its own id and "all" opens the list of boards. Both use request
		// code 5001.
		assertEquals(5001, one.requestCode);
		assertEquals("leaderboard_1_10", one.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		BEUtil.showLeaderboard("all");
		ShadowActivity.IntentForResult all = sa.getNextStartedActivityForResult();
		assertEquals(5001, all.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", all.intent.getAction());
		BEUtil.submitScoreImmediateToLeaderboard("1-10", 120);
		waitGame("nPostDHNotificationLevelRank 1");
		BEUtil.loadPlayerCenteredScores("1-10");
		ShadowLooper ml = shadowOf(Looper.getMainLooper());
		// Runs at most 50 main-thread tasks and then requires the queue to be idle, so loading
		// scores must not keep reposting itself.
		for (int i = 0; i < 50 && !ml.isIdle(); i++) {
			ml.runOneTask();
		}
		assertTrue(ml.isIdle());
		assertTrue(ShadowLog.getLogsForTag("be").stream().anyMatch(l -> l.msg.equals("pre rank=1")));
		// Answering the board screen with 10001 signs the player out.
		sa.receiveResult(all.intent, 10001, null);
		waitGame("nPostGoogleSignOutMsg");
		assertEquals(0, BEUtil.isGoogleSignIn());
	}

	@Test
	public void job13UnknownBoardOpensAndSubmitsNothing() throws Exception {
		startGame();
		BEUtil.signInGoogle();
		BEUtil.showLeaderboard("9-9");
		BEUtil.submitScoreImmediateToLeaderboard("9-9", 50);
		// Lets the work posted for the unknown board run before signing in again.
		shadowOf(Looper.getMainLooper()).idle();
		BEUtil.signInGoogle();
		// The second sign-in message shows the earlier work is done. No rank message and no
		// started screen then mean 9-9 did nothing.
		waitFor(() -> frequency(game(), "nPostGoogleSignInMsg") >= 2);
		assertFalse(game().toString().contains("nPostDHNotificationLevelRank"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void job17InstalledOneElseZeroStorePageOrToastWithoutStore() {
		startGame();
		assertEquals(1, FeaturedGameUtil.isInstall(activity.getPackageName()));
		assertEquals(0, FeaturedGameUtil.isInstall("com.example.absent"));
		FeaturedGameUtil.openGooglePlay("com.example.game");
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		// From here, intents with no activity to handle them fail, so the store link falls back to
		// a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		FeaturedGameUtil.openGooglePlay("com.example.game");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Can not find Google Play on your device!"));
	}

	@Test
	public void job18BackupCopiesPrefsFileToSdCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startGame();
		// Writes the prefs file so that it exists for the backup to copy.
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("level", 7).commit();
		assertEquals(0, BEUtil.backupRecords());
		File src = new File(activity.getApplicationInfo().dataDir, "shared_prefs/Cocos2dxPrefsFile.xml");
		File dst = new File(Environment.getExternalStorageDirectory(), "com.hz.game.be/Cocos2dxPrefsFile.xml");
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
	}

	@Test
	public void job18BackupCodesNoFileErrorNoCard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startGame();
		// A fresh game has no prefs file yet, which gives -3.
		assertEquals(-3, BEUtil.backupRecords());
		File dir = new File(Environment.getExternalStorageDirectory(), "com.hz.game.be");
		dir.delete();
		// A plain file in place of the backup folder gives -2, and an unmounted card gives -1.
		assertTrue(dir.createNewFile());
		assertEquals(-2, BEUtil.backupRecords());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(-1, BEUtil.backupRecords());
	}

	@Test
	public void job19FacebookPageInAppWhenInstalledElseWeb() {
		startGame();
		BEUtil.openFB();
		assertEquals("https://www.facebook.com/ExampleGamePage", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		shadowOf(activity.getPackageManager()).installPackage(fb);
		BEUtil.openFB();
		assertEquals("fb://profile/YOUR_FB_PAGE_ID", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
