/*
 * Stand-in for Google Play Billing (not served here; no store is reached): hears the
 * connection's setup and loss.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
