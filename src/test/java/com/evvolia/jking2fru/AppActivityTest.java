/*
 * Checks what AppActivity does at start, on pause and resume, behind the lock screen, on the power
 * key and at exit, through the recorded native calls, JniMethods' state and activity.lock. The
 * second test starts another instance that is not the task root. It checks that this instance
 * finishes without taking JniMethods.activity or the payment state from the first.
 */
package com.evvolia.jking2fru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.evvolia.GameTest;
import com.evvolia.payment.PaymentManager;
import com.evvolia.util.JniMethods;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start and life cycle, as Android takes AppActivity through them. */
public class AppActivityTest extends GameTest {
	@Override
	protected void start() {
		Context context = RuntimeEnvironment.getApplication();
		// Set before super.start so that onCreate already sees network country kr and a silent
		// ringer, which give bKor and bMute.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		super.start();
	}

	@Test
	public void startsPausesResumesAndEnds() {
		assertSame(activity, JniMethods.activity);
		assertTrue(activity.bKor);
		assertTrue(JniMethods.bMute);
		assertTrue(activity.lock.isHeld());
		assertEquals("NativeSetSoundResume", calls.get(0));

		calls.clear();
		controller.pause();
		assertFalse(activity.lock.isHeld());
		controller.resume();
		assertTrue(activity.lock.isHeld());
		assertEquals(Arrays.asList("NativeSetSoundResume"), calls);
		assertTrue(activity.getGLSurfaceView().hasFocus());

		calls.clear();
		controller.pause();
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// With input restricted, resume alone must not resume the sound; that waits for
		// USER_PRESENT.
		controller.resume();
		assertTrue(calls.isEmpty());
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// Two USER_PRESENT broadcasts give a single NativeSetSoundResume.
		assertEquals(Arrays.asList("NativeSetSoundResume"), calls);

		calls.clear();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
		assertEquals(Arrays.asList("NativeSetPause"), calls);

		JniMethods.exitProgram();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertFalse(activity.lock.isHeld());
		// Destroy must release the lock and end billing, which clears the static flag.
		assertFalse(PaymentManager.bInitialized);
	}

	@Test
	public void anotherInstanceAboveTheGameFinishesAndLeavesTheGameRunning() {
		ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
		shadowOf(second.get()).setIsTaskRoot(false);
		second.create();
		assertTrue(second.get().isFinishing());
		second.destroy();
		assertSame(activity, JniMethods.activity);
		// The first activity's billing stays initialized after the second one is destroyed.
		assertTrue(PaymentManager.bInitialized);
	}
}
