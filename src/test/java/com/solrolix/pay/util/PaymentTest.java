package com.solrolix.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.InAppBillingService;
import com.solrolix.ph.GameHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PaymentTest extends GameHost {
	private final InAppBillingService billing = InAppBillingService.getInstance();

	/** Pays for the product at index; the billing stand-in answers the buy screen. */
	private void pay(int index) {
		PaymentUtil.pay(index);
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		// The buy screen must be started with request code 330 and carry the sku of the chosen
		// product.
		assertEquals(330, buy.requestCode);
		assertEquals(PaymentUtil.productIds[index], buy.intent.getStringExtra("sku"));
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, billing.getBuyResult(buy.intent));
	}

	@Test
	public void job11PayStartsTheBillingFlowAndUnpaidOrUnverifiedGrantsNothing() throws Exception {
		startGame();
		pay(5);
		// Only pay(7) picks up this sale; pay(5) above came back cancelled.
		billing.sell("{orderId:o1,productId:'" + PaymentUtil.productIds[7] + "',purchaseToken:t1}", "c2ln", "t1");
		pay(7);
		// The bought purchase is still owned, so the activity did not consume it.
		assertEquals(1, billing.getPurchases(activity.getPackageName()).size());
		// Consumed here so the shared billing instance holds nothing for later tests.
		billing.consumePurchase(activity.getPackageName(), "t1");
		assertFalse(game().toString().contains("nPaidOk"));
		assertFalse(game().toString().contains("nVP"));
	}

	@Test
	public void boughtPurchaseStopsAtNVPIsCheckedOnceAndIsConfirmed() throws Exception {
		startGame();
		String data = "{orderId:o2,productId:'" + PaymentUtil.productIds[3] + "',purchaseToken:t2}";
		billing.sell(data, "", "t2");
		// Moves the sale into the owned list without a buy screen.
		billing.getBuyResult(null);
		activity.buyItemFinished(new Purchase(data));
		// The first report consumed token t2, leaving nothing owned.
		assertTrue(billing.getPurchases(activity.getPackageName()).isEmpty());
		activity.buyItemFinished(new Purchase(data));
		activity.buyItemFinished(new Purchase("{productId:'" + PaymentUtil.productIds[3] + "'}"));
		waitGame("nVP o2");
		// The repeated report and the one without order or token add no second nVP.
		assertEquals(1, game().stream().filter(l -> l.startsWith("nVP")).count());
		assertFalse(game().toString().contains("nPaidOk"));
	}
}
