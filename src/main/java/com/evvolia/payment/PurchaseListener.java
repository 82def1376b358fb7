/*
 * Receives the end of each purchase from PaymentManager, one call per purchase or per failed
 * batch.
 */
package com.evvolia.payment;

import com.android.billingclient.api.Purchase;

/**
 * Hears how a purchase ended: onSuccess once it is consumed, onFail when the flow is cancelled or
 * fails, or the product is unknown.
 */
public interface PurchaseListener {
	void onSuccess(Purchase purchase);

	void onFail();
}
