/*
 * Stand-in for Google Play Billing (not served here; no store is reached): a store call's
 * answer.
 */
package com.android.billingclient.api;

/**
 * No debug message is kept, unlike the library's result, which has getDebugMessage.
 */
public final class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
