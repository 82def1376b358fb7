/*
 * Stand-in for Google Play Billing (not served here; no store is reached): which products to
 * ask about.
 */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
	private List<String> skusList;

	public List<String> getSkusList() {
		return skusList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final SkuDetailsParams params = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList) {
			params.skusList = skusList;
			return this;
		}

		/**
		 * The type is dropped; the library queries products of the given type.
		 */
		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams build() {
			return params;
		}
	}
}
