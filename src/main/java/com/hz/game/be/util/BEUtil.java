/*
 * Bridges the Java game activity and native game code in both directions. Calls meant for native
 * code are queued with queueEvent so they run on the GL rendering thread. Calls that touch views,
 * dialogs or activity methods are posted to the activity's UI thread. init must run first to store
 * the activity and GL view that these methods use; addCoins and onWindowFocusChanged can instead
 * take the GL view from their own argument. The class also covers language choice, system bar
 * hiding, a save-file backup to external storage, and offer wall and video ad entry points.
 */
package com.hz.game.be.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.solrolix.ph.GameActivity;
import com.solrolix.ph.gtoken.R;
import com.elvetro.offerwall.OfferWallHelper;
import com.tapjoy.TapjoyConnect;
import com.vungle.publisher.VunglePub;
import com.wwcd.util.AndroidUtil;
import com.wwcd.util.IOUtil;
import com.wwcd.util.ToastUtil;

import java.io.File;

public class BEUtil {
	private static final String APP_DIR = "com.hz.game.be";
	/**
	 * Set by init and read by the UI-side methods, which assume it is not null.
	 */
	static GameActivity _gameActivity = null;
	private static GLSurfaceView _glSurfaceView = null;

	public static void init(GameActivity act, GLSurfaceView glSurfaceView) {
		Log.i("cd", "init");
		_gameActivity = act;
		_glSurfaceView = glSurfaceView;
	}

	public static void changeLanguage(final int index) {
		// queueEvent hands the native call to the GL thread, so native code is entered from its
		// rendering thread rather than from the caller's thread.
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nSelectLanguage(index);
			}
		});
	}

	public static void postGoogleSignInMsg() {
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nPostGoogleSignInMsg();
			}
		});
	}

	public static void postGoogleSignOutMsg() {
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nPostGoogleSignOutMsg();
			}
		});
	}

	public static native int nVP(String key);
	public static native String gai();
	public static native String gfai();
	
	public static void onRated() {
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nOnRated();
			}
		});
	}

	public static void postDHNotificationLevelRank(final int rank) {
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nPostDHNotificationLevelRank(rank);
			}
		});
	}
	public static native void nPostGoogleSignInMsg();

	public static native void nPostGoogleSignOutMsg();

	public static native void nPostDHNotificationLevelRank(int rank);

	private static native void nSelectLanguage(int index);

	public static native void nOnRated();

	/**
	 * The dialog lists five languages in rows 0 to 4, and index 5 is shown as row 1. The native
	 * index and the row differ only for that pair; for example, index 5 preselects row 1, and
	 * indices 0 to 4 preselect their own row.
	 */
	public static void selectLanguage(final int index) {

		int dindex = index;
		if (index == 5) {
			dindex = 1;
		}
		final int fdindex = dindex;
		final String[] values = { _gameActivity.getString(R.string.language_english),
				_gameActivity.getString(R.string.language_chinesetw),
				_gameActivity.getString(R.string.language_russian),
				_gameActivity.getString(R.string.language_slovak),
				_gameActivity.getString(R.string.language_german), };

		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(_gameActivity)
						.setTitle(
								_gameActivity.getString(R.string.change_language))
						.setSingleChoiceItems(values, fdindex,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int select) {
										Log.e("be", "select=" + select);
										int i = select;
										// This is the reverse mapping: picking row 1 sends 5 to
										// native code, and rows 0, 2, 3 and 4 send their own
										// number.
										if (select == 1) {
											i = 5;
										}
										BEUtil.changeLanguage(i);
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}

	public static void addCoins(final int coins, GLSurfaceView glSurfaceView) {
		// Falls back to the argument only when init has not stored a GL view yet; a stored one
		// always wins.
		if (_glSurfaceView == null) {
			_glSurfaceView = glSurfaceView;
		}
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nAddCoins(coins);
			}
		});
	}

	private static native void nAddCoins(int coins);

	public static void loadPlayerCenteredScores(final String leaderboardId) {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				_gameActivity.loadPlayerCenteredScores(leaderboardId);
			}
		});
	}

	public static void openOfferWall() {
		Log.e("be", "openOfferWall");
		// Without an initialized Tapjoy instance, a short toast reports the failure instead of
		// opening the offers.
		if (TapjoyConnect.getTapjoyConnectInstance() != null) {
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		} else {
			ToastUtil.alertShort(_gameActivity, "Tapjoy init error");
		}
	}

	public static void openDHOfferWall() {
		OfferWallHelper.getInstance().showOfferWallDialogAtUIThread(
				_gameActivity, R.drawable.offerwall_icon);
	}

	public static void signInGoogle() {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				_gameActivity.signInGoogle();
			}
		});
	}

	public static void onWindowFocusChanged(final int hasFocus,
			GLSurfaceView glSurfaceView) {
		if (_glSurfaceView == null) {
			_glSurfaceView = glSurfaceView;
		}
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nOnWindowFocusChanged(hasFocus);
			}
		});
	}

	public static native void nOnWindowFocusChanged(int hasFocus);

	public static void showLeaderboard(final String leaderboardId) {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				_gameActivity.showLeaderboard(leaderboardId);
			}
		});
	}

	/**
	 * Returns 1 or 0 rather than a boolean, like isVideoAdAvailable.
	 */
	public static int isGoogleSignIn() {
		return _gameActivity.isGoogleSignin() ? 1 : 0;
	}

	public static void submitScoreImmediateToLeaderboard(
			final String leaderboardId, final int score) {
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				_gameActivity.submitScoreImmediateToLeaderboard(leaderboardId,
						score);
			}
		});
	}

	@SuppressLint("NewApi")
	public static void hideToolbar() {
		if (_gameActivity != null) {
			int SDK_INT = Build.VERSION.SDK_INT;
			// API 11 to 13 only dims the system bars, 14 to 18 also hides the status bar, and 19
			// or later uses sticky immersive mode; below 11 nothing changes.
			if (SDK_INT >= 11 && SDK_INT < 14) {
				_gameActivity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else if (SDK_INT >= 14 && SDK_INT < 19) {
				_gameActivity.getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LOW_PROFILE
										| View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else if (SDK_INT >= 19) {
				setImmersiveSticky();
			}
		}
	}

	@SuppressLint("NewApi")
	private static void setImmersiveSticky() {
		// The layout flags keep content laid out as if the bars were hidden, so it does not resize
		// when a swipe briefly reveals them.
		_gameActivity.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void onExit() {
		_gameActivity.finish();
	}

	@SuppressLint("SdCardPath")
	public static int backupRecords() {
		int result = 0;
		if (AndroidUtil.hasSDCard()) {
			String sdCardPath = AndroidUtil.getSDCardPath();
			try {
				String rootPath = sdCardPath + "/" + APP_DIR + "/";
				IOUtil.makeDirs(new File(rootPath));
				File srcFile = new File(_gameActivity.getApplicationInfo().dataDir
						+ "/shared_prefs/Cocos2dxPrefsFile.xml");
				if (srcFile.exists()) {
					String dstFile = rootPath + "Cocos2dxPrefsFile.xml";
					IOUtil.copyFile(srcFile, new File(dstFile));
					result = 0;
				} else {
					Log.e("be", "Records not exist");
					result = -3;
				}
			} catch (Exception e) {
				Log.e("be", "backupRecords Exception");
				e.printStackTrace();
				result = -2;
			}
		} else {
			Log.e("be", "backupRecords failed, not has SDCard");
			result = -1;
		}
		return result;
	}

	private static Intent getFBIntent() {
		Intent fbintent = null;
		final String FB_URL = "https://www.facebook.com/ExampleGamePage";
		final String FB_ID = "YOUR_FB_PAGE_ID";
		try {
			// getPackageInfo throws when the package is not installed, so the catch block is what
			// picks the web page instead of the app link.
			_gameActivity.getPackageManager().getPackageInfo(
					"com.facebook.katana", 0);
			fbintent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://profile/" + FB_ID));

		} catch (Exception e) {
			fbintent = new Intent(Intent.ACTION_VIEW, Uri.parse(FB_URL));
		}
		return fbintent;
	}

	public static void openFB() {
		Intent intent = getFBIntent();
		_gameActivity.startActivity(intent);
	}

	public static int isVideoAdAvailable() {
		return VunglePub.getInstance().isCachedAdAvailable() ? 1 : 0;
	}

	public static void playVideoAd() {
		Log.e("be", "isCachedAdAvailable="
				+ VunglePub.getInstance().isCachedAdAvailable());
		// The instance is fetched on the calling thread and captured, while playAd itself is
		// posted to the UI thread.
		final VunglePub vunglePub = VunglePub.getInstance();

		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				vunglePub.playAd();
			}
		});
	}
	
	/**
	 * Forwards video completion to native code on the GL thread; like the other queueEvent
	 * methods, it needs init to have set the GL view.
	 */
	public static void completedVideo() {
		_glSurfaceView.queueEvent(new Runnable() {
			public void run() {
				nCompletedVideo();
			}
		});
		
	}

	public static native void nCompletedVideo();
}
