package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service (not the real service). It answers unpaid:
 * it owns no purchases, lists no products, and a buy comes back not bought. Only a test's own call
 * to sell makes the next buy come back with that purchase.
 */
public class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static final InAppBillingService INSTANCE = new InAppBillingService();
	/** purchase token -> purchase data and signature */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String[] sale;

	public static InAppBillingService getInstance() {
		return INSTANCE;
	}

	/** The store's buy screen for the sku, to be started for a result. */
	public Intent getBuyIntent(String packageName, String sku, String developerPayload) {
		return new Intent("com.android.vending.billing.PURCHASE").putExtra("packageName", packageName)
				.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
	}

	/** What the buy screen answers: not bought, unless a test sold a purchase. */
	public synchronized Intent getBuyResult(Intent buyIntent) {
		Intent result = new Intent();
		if (sale == null) {
			return result.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
		}
		owned.put(sale[2], sale);
		result.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, sale[0]).putExtra(DATA_SIGNATURE, sale[1]);
		sale = null;
		return result;
	}

	/** A test's own call: the next buy comes back with this purchase, owned until consumed. */
	public synchronized void sell(String purchaseData, String signature, String purchaseToken) {
		sale = new String[] { purchaseData, signature, purchaseToken };
	}

	/** The owned purchases, each as { purchase data, signature }. */
	public synchronized List<String[]> getPurchases(String packageName) {
		// packageName is ignored; Play returns only that app's purchases.
		return new ArrayList<String[]>(owned.values());
	}

	public synchronized int consumePurchase(String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
	}

	/** sku -> price of the skus the store lists; this one lists no products. */
	public Map<String, String> getSkuDetails(String packageName, List<String> skus) {
		// No sku gets details here, unlike Play, which returns each listed sku's details.
		return new HashMap<String, String>();
	}
}
