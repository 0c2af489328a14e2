package com.tapjoy;

/** Stand-in for Tapjoy's TapjoyNotifier (not the real SDK): answer to getTapPoints. */
public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
