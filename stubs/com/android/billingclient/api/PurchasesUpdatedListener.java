/*
 * Stand-in for Google Play Billing (not served here; no store is reached): hears how a billing
 * flow ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
