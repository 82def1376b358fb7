/*
 * Stand-in for Google Play Billing (not served here; no store is reached): a store that knows
 * the price list in stubs/billing-prices.properties (whole won a product). Setup finishes OK. It
 * answers unpaid: a billing flow ends USER_CANCELED unless a test's own call to setPaid(true) has
 * made the store take payment; then the purchase is owned until it is consumed. A connection that
 * ended before the flow's answer never hears it, and the purchase stays owned.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	/** Purchases owned and not yet consumed, by token; they outlast a connection, as at a store. */
	private static final Map<String, Purchase> owned = Collections.synchronizedMap(new LinkedHashMap<String, Purchase>());
	private static boolean paid = false;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** For tests alone: whether the store takes payment in the billing flow. */
	public static void setPaid(boolean storeTakesPayment) {
		paid = storeTakesPayment;
	}

	/**
	 * The context is ignored here.
	 */
	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Does nothing here; in the library, build throws unless this was called.
		 */
		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
			}
		});
	}

	public void endConnection() {
		ready = false;
	}

	public boolean isReady() {
		return ready;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> list = new ArrayList<SkuDetails>();
		Properties prices = new Properties();
		try (InputStream in = BillingClient.class.getResourceAsStream("/billing-prices.properties")) {
			prices.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.KOREA);
		for (String sku : params.getSkusList()) {
			String won = prices.getProperty(sku);
			if (won != null) {
				long amount = Long.parseLong(won.trim());
				// The price is always formatted in Korean won; the library gives it in the buyer's
				// store currency.
				list.add(new SkuDetails(sku, format.format(amount), amount * 1000000L));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
			}
		});
	}

	/**
	 * The activity is unused and no purchase screen is shown; the outcome arrives only through the
	 * listener.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final Purchase purchase;
		if (paid) {
			purchase = new Purchase(params.getSkuDetails().getSku(), UUID.randomUUID().toString());
			owned.put(purchase.getPurchaseToken(), purchase);
		} else {
			purchase = null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!ready) {
					return;
				}
				if (purchase != null) {
					listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
				} else {
					listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
				}
			}
		});
		return new BillingResult(BillingResponseCode.OK);
	}

	/**
	 * skuType is ignored, so every owned purchase comes back; the library returns only those of
	 * the asked type.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<Purchase>(owned.values()));
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
		final boolean consumed = owned.remove(params.getPurchaseToken()) != null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
				consumeListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
			}
		});
	}
}
