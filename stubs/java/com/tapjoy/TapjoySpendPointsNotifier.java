package com.tapjoy;

/** Stand-in for Tapjoy's TapjoySpendPointsNotifier (not the real SDK): answer to spendTapPoints. */
public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
