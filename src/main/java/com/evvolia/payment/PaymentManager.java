/*
 * Sells consumable in-app products through the Play Billing client and reports each sale.
 * initialize connects and, once setup is OK, fetches the product details into skuDetailsMap.
 * purchase looks products up in that map, so a purchase made before the details arrive fails.
 * Purchases come back through onPurchasesUpdated or queryPurchases, and both pass them to
 * handlePurchase, which consumes them before telling the listener and the bill log. The static
 * instance keeps one map and one client across activities, while getInstance rebinds the activity
 * on every call.
 */
package com.evvolia.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvolia.jking2fru.R;
import com.evvolia.util.BillLog;
import com.evvolia.util.Const;
import com.evvolia.util.JniMethods;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app billing through Google Play. One instance, bound to the activity that asked for it last.
 * Every purchase is consumed, then handed to the PurchaseListener and written to the bill log.
 */
public class PaymentManager implements PurchasesUpdatedListener {
	private static final String TAG = "PaymentManager";

	/**
	 * Set true as soon as initialize builds the client, before the connection finishes, and set
	 * false by destroy.
	 */
	public static boolean bInitialized = false;

	private static PaymentManager instance = null;

	private Activity activity;
	private BillingClient billingClient;
	private PurchaseListener purchaseListener;

	/** The products' details from the last query, by product id. */
	private final Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();

	public static native void NativeonPurchasedEnd(String result);

	public static PaymentManager getInstance(Activity act) {
		if (instance == null) {
			instance = new PaymentManager();
		}
		// The activity is replaced on every call, so the billing flow and resources always use the
		// last one passed in.
		instance.activity = act;
		return instance;
	}

	/**
	 * Connects to the store. Once setup finishes OK, the products of R.array.product_ids are
	 * queried and their details reach skuListener; stateListener hears setup and disconnection.
	 */
	public void initialize(final BillingClientStateListener stateListener, final SkuDetailsResponseListener skuListener,
						   PurchaseListener listener) {
		purchaseListener = listener;
		// Each call builds a fresh client whose purchase updates come to onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		bInitialized = true;

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// Details are asked for only after an OK setup; on any other code the map
					// stays as it was and skuListener never hears.
					querySkuDetails(skuListener);
				}
				stateListener.onBillingSetupFinished(billingResult);
			}

			@Override
			public void onBillingServiceDisconnected() {
				stateListener.onBillingServiceDisconnected();
			}
		});
	}

	private void querySkuDetails(final SkuDetailsResponseListener skuListener) {
		List<String> skuList = Arrays.asList(activity.getResources().getStringArray(R.array.product_ids));
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
				.setType(BillingClient.SkuType.INAPP).build();

		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// Details are added and never removed, so a product keeps its last known details;
				// a null list leaves the map as it was.
				if (skuDetailsList != null) {
					for (SkuDetails skuDetails : skuDetailsList) {
						skuDetailsMap.put(skuDetails.getSku(), skuDetails);
					}
				}
				skuListener.onSkuDetailsResponse(billingResult, skuDetailsList);
			}
		});
	}

	/**
	 * Delivers owned purchases that were never consumed, as a new purchase is. Does nothing while
	 * not connected.
	 */
	public void queryPurchases() {
		if (billingClient == null || !billingClient.isReady()) {
			return;
		}
		Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
		// A non-OK code or a null list delivers nothing and reports no failure.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
			for (Purchase purchase : result.getPurchasesList()) {
				handlePurchase(purchase);
			}
		}
	}

	/**
	 * Launches the billing flow for productCode; a product whose details are unknown ends in
	 * onFail at once.
	 */
	public void purchase(String productCode) {
		SkuDetails skuDetails = skuDetailsMap.get(productCode);
		if (skuDetails == null) {
			purchaseListener.onFail();
			return;
		}
		BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
		// An OK code here only means the flow opened; the outcome comes later to
		// onPurchasesUpdated.
		BillingResult result = billingClient.launchBillingFlow(activity, params);
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			purchaseListener.onFail();
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Every non-OK code, a user's cancel among them, and an OK with no list end in a single
		// onFail for the whole batch.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else {
			purchaseListener.onFail();
		}
	}

	/**
	 * Consumes a purchased item, then reports it. One that fails to consume stays owned and is
	 * delivered again by queryPurchases.
	 */
	private void handlePurchase(final Purchase purchase) {
		// Pending and other states are skipped without onFail; only PURCHASED goes on to be
		// consumed.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			return;
		}
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		billingClient.consumeAsync(params, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				// A failed consume reports neither success nor failure to the listener.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					return;
				}
				// The listener hears first and then the log is sent, both from the consume
				// callback.
				purchaseListener.onSuccess(purchase);
				sendBillLog(purchase);
			}
		});
	}

	/** One record to the bill-log server set in res, the price in whole currency units. */
	private void sendBillLog(Purchase purchase) {
		SkuDetails skuDetails = skuDetailsMap.get(purchase.getSku());
		// Price micros become whole units, truncated: 5,900,000,000 micros gives 5900. Without
		// details the log says 0.
		int money = skuDetails == null ? 0 : (int) (skuDetails.getPriceAmountMicros() / 1000000L);
		BillLog.sendLog(activity, activity.getString(R.string.billlog_host),
				activity.getResources().getInteger(R.integer.billlog_port), JniMethods.getDeviceId(), Const.GAMEID,
				purchase.getSku(), money, BillLog.GOOGLE, Const.CHARGE_LOG_TEST);
	}

	public void destroy() {
		if (billingClient != null) {
			billingClient.endConnection();
		}
		// endConnection is skipped when initialize never ran, but the flag is cleared either way.
		bInitialized = false;
	}
}
