/*
 * Runs the activity's start under a chosen network country and checks the consent dialog and the
 * promotion list files it leaves behind. start() is overridden so every launch through it first
 * sets the country field on the TelephonyManager. A test changes that field, then calls start()
 * again. The list test serves entries from a local PromoServer and polls until the files appear.
 */
package com.evvolia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.evvolia.GameTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.PromoServer;

/** GDPR consent and the promotion lists, as AppActivity's start runs them. */
public class StartupManagersTest extends GameTest {
	/**
	 * Network country ISO that the next start() reports; us by default, which is outside the EEA.
	 */
	private String country = "us";

	@Override
	protected void start() {
		Context context = RuntimeEnvironment.getApplication();
		// Set on the application's TelephonyManager before super.start(), so the country is in
		// place when startup reads it.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
		super.start();
	}

	@Test
	public void asksConsentInEeaOnce() {
		// de is in the EEA, so the consent dialog shows. Accepting it stores personalized_ads as
		// true in the gdpr preferences.
		country = "de";
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE).getBoolean("personalized_ads", false));

		// Once the answer is stored, a second start shows no new dialog, so the latest dialog is
		// still the first one.
		start();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void asksNoConsentOutsideEea() {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void takesLocaleCountryWithoutNetworkCountry() {
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.GERMANY);
			// With an empty network country, startup falls back to the default locale's country,
			// here Germany, so the dialog shows.
			country = "";
			start();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			// Restored because the default Locale is shared by every test in the JVM.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void writesListsWithoutInstalledGames() throws Exception {
		// fruitpuzzle is marked installed, so it must be missing from both written lists.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.evvolia.fruitpuzzle";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		// Stopped in finally, so the port is freed even when a check fails.
		HttpServer server = PromoServer.start(8765, Paths.get("stubs/promo-games.tsv"));
		try {
			start();
			assertEquals("[com.evvolia.golfstar]", games("cross"));
			assertEquals("[com.evvolia.golfstar, com.evvolia.solitaire]", games("more"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void keepsRunningWhenServerIsDown() throws Exception {
		// With no server listening, startup logs under CrossManager, writes no cross.json and
		// leaves the activity running.
		assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("CrossManager").isEmpty()));
		assertFalse(new File(activity.getFilesDir(), "cross.json").exists());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Waits until list.json is non-empty, then returns each entry's package in file order, for
	 * example [com.evvolia.golfstar].
	 */
	private String games(String list) throws Exception {
		File file = new File(activity.getFilesDir(), list + ".json");
		assertTrue(waitFor(() -> file.length() > 0));
		JSONArray games = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		List<String> packages = new ArrayList<>();
		for (int i = 0; i < games.length(); i++) {
			packages.add(games.getJSONObject(i).getString("package"));
		}
		return packages.toString();
	}

	/** Polls up to 10 s, running the main looper's posted work between looks. */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// 100 rounds of idle() and a 100 ms sleep make about 10 s. The final look decides, so a
		// condition met at the very end still counts.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(100);
		}
		return done.getAsBoolean();
	}
}
