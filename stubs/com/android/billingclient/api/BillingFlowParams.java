/*
 * Stand-in for Google Play Billing (not served here; no store is reached): the product a
 * billing flow sells.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
	private SkuDetails skuDetails;

	SkuDetails getSkuDetails() {
		return skuDetails;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			params.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
