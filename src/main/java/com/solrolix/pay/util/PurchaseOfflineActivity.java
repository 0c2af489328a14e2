/*
 * Grants a purchase only when the order id passes DataProvider.checkBillID and BEUtil.nVP returns
 * 1, then forwards SKU, order id and payload to the subclass hook.
 */
package com.solrolix.pay.util;

import com.hz.game.be.util.BEUtil;

public abstract class PurchaseOfflineActivity extends PurchaseActivity {
	
	public PurchaseOfflineActivity(String base64EncodeKey,int purchaseRequestCode) {
		super(base64EncodeKey,purchaseRequestCode);
	}

	@Override
	public void buyItemFinished(Purchase purchase) {
		String billID = purchase.getOrderId();
		DataProvider dp = DataProvider.getDP();
		if(dp.checkBillID(billID)){
			if(BEUtil.nVP(billID)==1){	//判断该订单验证是否成功
				String itemId = purchase.getSku();
				buyItemFinished(itemId, billID, purchase.getDeveloperPayload());
				logPurchaseToGA(itemId, billID);
			}
		}
		// Runs whether or not the checks passed, so a rejected order is still confirmed.
		confirmPurchase(purchase);
	}
	
	protected abstract void buyItemFinished(String itemId,String billID,String developerPayload);
}
