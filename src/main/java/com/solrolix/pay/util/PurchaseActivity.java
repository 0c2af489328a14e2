/*
 * On create, it reports the inventory start, verifies each owned purchase and hands it to
 * buyItemFinished, and reports the end. It then fetches prices for the SKUs from
 * getSkuListForPrice and passes each one to setSkuPrice. buyItemInMainThread starts the billing
 * buy screen, whose answer comes back to onActivityResult and goes through the same finishVerified
 * path. Subclasses supply the callbacks and call confirmPurchase to consume a purchase by its
 * token.
 */
package com.solrolix.pay.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Map;

/**
 * In-app purchase through the billing service. Every purchase that comes back is verified against
 * its signature with the app's public key before buyItemFinished gets it.
 */
public abstract class PurchaseActivity extends BaseGameActivity {
	private static final String TAG = "PurchaseActivity";
	/**
	 * Base64 text of the X.509-encoded RSA public key that verify checks signatures against.
	 */
	private final String base64EncodeKey;
	/**
	 * Marks the buy screen's result. Results with any other code go to the superclass.
	 */
	private final int purchaseRequestCode;
	private final InAppBillingService service = InAppBillingService.getInstance();

	public PurchaseActivity(String base64EncodeKey, int purchaseRequestCode) {
		this.base64EncodeKey = base64EncodeKey;
		this.purchaseRequestCode = purchaseRequestCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queryInventoryStarted();
		// Each entry holds the purchase data at index 0 and its signature at index 1.
		for (String[] owned : service.getPurchases(getPackageName())) {
			finishVerified(owned[0], owned[1]);
		}
		// Always reports success, because a failed verification in the loop is only logged.
		queryInventoryFinished(true);
		ArrayList<String> skus = getSkuListForPrice();
		// A null list skips the price lookup.
		if (skus != null) {
			for (Map.Entry<String, String> e : service.getSkuDetails(getPackageName(), skus).entrySet()) {
				setSkuPrice(e.getKey(), e.getValue());
			}
		}
	}

	public void buyItemInMainThread(String sku, String payload) {
		startActivityForResult(service.getBuyIntent(getPackageName(), sku, payload), purchaseRequestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK && data != null
				&& data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1) == InAppBillingService.RESULT_OK) {
			finishVerified(data.getStringExtra(InAppBillingService.PURCHASE_DATA),
					data.getStringExtra(InAppBillingService.DATA_SIGNATURE));
		} else {
			Log.e(TAG, "not bought, resultCode=" + resultCode);
		}
	}

	private void finishVerified(String purchaseData, String signature) {
		// Any exception, such as malformed Base64, a null signature or bad purchase JSON, is
		// logged and the purchase is not passed on.
		try {
			if (verify(purchaseData, signature)) {
				buyItemFinished(new Purchase(purchaseData));
			} else {
				Log.e(TAG, "purchase signature verification failed");
			}
		} catch (Exception e) {
			Log.e(TAG, "purchase verification failed", e);
		}
	}

	private boolean verify(String purchaseData, String signature) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(base64EncodeKey, Base64.DEFAULT)));
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initVerify(key);
		sig.update(purchaseData.getBytes("UTF-8"));
		// Checks a SHA1withRSA signature over the exact UTF-8 bytes of the data string, so any
		// change to the data fails the check.
		return sig.verify(Base64.decode(signature, Base64.DEFAULT));
	}

	protected void confirmPurchase(Purchase purchase) {
		// Consumes the purchase by its token. The service's response code is only logged.
		int response = service.consumePurchase(getPackageName(), purchase.getToken());
		Log.e(TAG, "confirmPurchase " + purchase.getOrderId() + ", response=" + response);
	}

	protected abstract void buyItemFinished(Purchase purchase);

	protected abstract ArrayList<String> getSkuListForPrice();

	protected abstract void setSkuPrice(String sku, String price);

	protected abstract void queryInventoryStarted();

	protected abstract void queryInventoryFinished(boolean querySuccessful);

	protected abstract void logPurchaseToGA(String itemId, String billID);
}
