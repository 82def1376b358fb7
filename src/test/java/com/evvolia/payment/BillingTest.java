/*
 * Runs purchases from JniMethods.purchase through PaymentManager, with the activity started by
 * GameTest, and receives bill-log records on a loopback ServerSocket at port 34500. A purchase is
 * expected to reach the game as NativeonPurchasedEnd with a JSON result, and to reach the log as
 * one line of space-separated key=value fields. A failed or unknown purchase must send no record.
 * BillLog.sendLog is also called directly to show how fields are cut and nulls are written.
 */
package com.evvolia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evvolia.GameTest;
import com.evvolia.util.BillLog;
import com.evvolia.util.JniMethods;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import server.BillLogServer;

/** Purchases through JniMethods.purchase, prices to the game, and the bill log. */
public class BillingTest extends GameTest {
	/**
	 * The price data the game gets at start, as formatted price strings for each product id.
	 */
	private static final String PRICES = "NativeSetItemPriceData {\"coin_100\":\"\u20a91,200\",\"coin_500\":\"\u20a95,900\",\"coin_1200\":\"\u20a912,000\"}";

	private static ServerSocket billLogServer(int timeout) throws IOException {
		ServerSocket server = new ServerSocket(34500, 50, InetAddress.getLoopbackAddress());
		// The timeout bounds accept, so a missing record ends in SocketTimeoutException instead of
		// a hang.
		server.setSoTimeout(timeout);
		return server;
	}

	private static String record(ServerSocket server) throws IOException {
		try (Socket socket = server.accept()) {
			return BillLogServer.readRecord(socket.getInputStream());
		}
	}

	@Test
	public void paidPurchaseReachesTheGameAndTheBillLog() throws IOException {
		assertTrue(calls.contains(PRICES));
		BillingClient.setPaid(true);
		try (ServerSocket server = billLogServer(10000)) {
			JniMethods.purchase("1", "coin_500", 0);
			idle();
			assertTrue(calls.contains("NativeonPurchasedEnd {\"result\":\"success\",\"pid\":\"coin_500\"}"));
			// The user is the first 12 characters of the device id, and money=5900 is the ₩5,900
			// price in whole units.
			assertEquals("platform=MXG user=" + JniMethods.getDeviceUuid().substring(0, 12)
					+ " game=1294 bill=coin_500 money=5900", record(server));
		}
	}

	@Test
	public void unpaidOrUnknownPurchaseFails() throws IOException {
		final List<String> ends = new ArrayList<>();
		// Re-initialising the shared instance swaps in a listener that records each end, so
		// failures can be counted.
		PaymentManager.getInstance(activity).initialize(new BillingClientStateListener() {
			public void onBillingSetupFinished(BillingResult billingResult) {
			}

			public void onBillingServiceDisconnected() {
			}
		}, (result, list) -> {
		}, new PurchaseListener() {
			public void onSuccess(Purchase purchase) {
				ends.add(purchase.getSku());
			}

			public void onFail() {
				ends.add("fail");
			}
		});
		idle();
		// Only 500 ms here, since the test expects no connection at all.
		try (ServerSocket server = billLogServer(500)) {
			JniMethods.purchase("1", "coin_100", 0);
			JniMethods.purchase("1", "coin_999", 0);
			idle();
			// coin_100 fails because it is unpaid, and coin_999 fails as an unknown product.
			assertEquals(Arrays.asList("fail", "fail"), ends);
			try {
				record(server);
				throw new AssertionError("a record was sent");
			} catch (SocketTimeoutException expected) {
			}
		}
	}

	@Test
	public void ownedPurchaseIsDeliveredAtNextStart() throws IOException {
		BillingClient.setPaid(true);
		// Listening, so that the bill log's connect never takes port 34500 for itself and blocks the next bind.
		try (ServerSocket server = billLogServer(10000)) {
			JniMethods.purchase("1", "coin_100", 0);
			// The activity goes away before idle runs the purchase's callbacks, so the game has
			// not been told.
			controller.pause().stop().destroy();
			idle();
			assertFalse(calls.toString().contains("NativeonPurchasedEnd"));

			start();
			// The next start delivers the purchase that was left owned.
			assertTrue(calls.contains("NativeonPurchasedEnd {\"result\":\"success\",\"pid\":\"coin_100\"}"));
		}
	}

	@Test
	public void billLogCutsFieldsAndSendsNullAsNULL() throws IOException {
		try (ServerSocket server = billLogServer(10000)) {
			BillLog.sendLog(activity, "127.0.0.1", 34500, "0123456789abcdef", "129400", "coin_1200_bonus", 300,
					BillLog.GOOGLE, false);
			// User and bill are cut to 12 characters and game to 4: 129400 gives 1294, and
			// coin_1200_bonus gives coin_1200_bo.
			assertEquals("platform=MXG user=0123456789ab game=1294 bill=coin_1200_bo money=300", record(server));
			BillLog.sendLog(activity, "127.0.0.1", 34500, null, null, null, 0, BillLog.EXTRA, false);
			// Null fields are written as NULL, and BillLog.EXTRA gives platform MX6.
			assertEquals("platform=MX6 user=NULL game=NULL bill=NULL money=0", record(server));
			BillLog.sendLog(activity, "127.0.0.1", 34500, "user", "12", "coin_100", 1, BillLog.GOOGLE, false);
			assertEquals("platform=MXG user=user game=12 bill=coin_100 money=1", record(server));
		}
	}
}
