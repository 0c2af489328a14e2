package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for Tapjoy's TapjoyConnect (not the real SDK): the connect succeeds only while the
 * context has an active connected network; the points balance is kept in memory (it survives a
 * reconnect) and notifiers are answered at once. awardTapPoints is the hook for points earned on
 * offers.
 */
public class TapjoyConnect {
	private static final String ACTION_OFFERS = "com.tapjoy.OFFERS";
	private static final String CURRENCY_NAME = "Tap Points";

	private static TapjoyConnect sInstance;
	/**
	 * Lives only as long as the process; Tapjoy keeps the balance on its server.
	 */
	private static int sPoints;

	private final Context mContext;

	private TapjoyConnect(Context context) {
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		sInstance = network != null && network.isConnected() ? new TapjoyConnect(context) : null;
	}

	/** The connected instance, or null before a connect or after a failed one. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	/** Points earned on offers: added to the balance. */
	public static void awardTapPoints(int amount) {
		sPoints += amount;
	}

	public void showOffers() {
		Intent intent = new Intent(ACTION_OFFERS);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY_NAME, sPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > sPoints) {
			notifier.getSpendPointsResponseFailed("Balance too low: " + sPoints + " " + CURRENCY_NAME);
			return;
		}
		sPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY_NAME, sPoints);
	}

	public void appResume() {
	}

	public void appPause() {
	}
}
