/*
 * Base for Robolectric tests that run AppActivity through its real life cycle. The @Config shadows
 * replace each native method of NativeMethods, AdmobReward, PaymentManager and
 * MxPlayGameMultiListener with one that records its name and arguments in the static calls list,
 * so tests can check what the game side would have received. Each test starts with calls empty and
 * BillingClient.setPaid(false). It ends by destroying the activity unless the test already did.
 */
package com.evvolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.evvolia.jking2fru.AppActivity;
import com.evvolia.jking2fru.MxPlayGameMultiListener;
import com.evvolia.payment.PaymentManager;
import com.evvolia.util.AdmobReward;
import com.evvolia.util.NativeMethods;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts AppActivity as Android does; the game's native side is seen through shadows that write
 * each call to {@link #calls}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameTest.Natives.class, GameTest.RewardNatives.class, GameTest.PaymentNatives.class,
		GameTest.GameNatives.class})
public abstract class GameTest {
	// Static because the shadow methods are static. It is cleared before each test, so entries
	// from an earlier test never leak in.
	public static final List<String> calls = new ArrayList<>();

	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startGame() {
		calls.clear();
		BillingClient.setPaid(false);
		start();
	}

	// Overridable so subclasses can set device state before the activity is created; also called
	// again to start a second run within one test.
	protected void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// Work the start posted to the main looper runs only on this idle, before the test's
		// checks.
		idle();
	}

	@After
	public void endGame() {
		// Skipped for tests that already destroyed the activity themselves.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Implements(NativeMethods.class)
	public static class Natives {
		@Implementation
		public static void NativeSetSoundResume() {
			calls.add("NativeSetSoundResume");
		}

		@Implementation
		public static void NativeSetPause() {
			calls.add("NativeSetPause");
		}

		@Implementation
		public static void NativeContinueGame(boolean bContinue, boolean bFlag) {
			calls.add("NativeContinueGame(" + bContinue + "," + bFlag + ")");
		}

		@Implementation
		public static void NativeGoEnd() {
			calls.add("NativeGoEnd");
		}
	}

	@Implements(AdmobReward.class)
	public static class RewardNatives {
		@Implementation
		public static int NativeVideoReward(int nCount) {
			calls.add("NativeVideoReward(" + nCount + ")");
			// Returns 0 for every count and every bShow.
			return 0;
		}

		@Implementation
		public static int NativeVideoSet(boolean bShow) {
			calls.add("NativeVideoSet(" + bShow + ")");
			return 0;
		}
	}

	@Implements(PaymentManager.class)
	public static class PaymentNatives {
		@Implementation
		public static void NativeonPurchasedEnd(String result) {
			calls.add("NativeonPurchasedEnd " + result);
		}
	}

	@Implements(MxPlayGameMultiListener.class)
	public static class GameNatives {
		@Implementation
		public static void NativeSetItemPriceData(String data) {
			calls.add("NativeSetItemPriceData " + data);
		}
	}
}
