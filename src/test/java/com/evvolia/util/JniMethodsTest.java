/*
 * Calls the static bridge methods of JniMethods, imported whole, inside the activity that GameTest
 * starts. It checks their effects through Robolectric shadows: the logged FirebaseAnalytics lines,
 * toasts, dialogs, the vibrator, started intents and the native records in calls. Many jobs post
 * their work to the main looper, so each check follows idle(). The store tests loop over store
 * types 0 to 8 and compare against expected arrays indexed by type.
 */
package com.evvolia.util;

import static com.evvolia.util.JniMethods.*;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.evvolia.GameTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

/** The bridge jobs of JniMethods, as the game calls them after AppActivity's start. */
public class JniMethodsTest extends GameTest {
	/**
	 * URL prefixes shared by the store expectations below. Type 8 builds on AMAZON and type 5 on
	 * SAMSUNG.
	 */
	private static final String AMAZON = "http://www.amazon.com/gp/mas/dl/android?", SAMSUNG = "https://galaxystore.samsung.com/";

	@Test
	public void sendsAnalytics() {
		// The params arrive as JSON. In the expected log, level, score, count and value become
		// longs, mode stays a quoted string, and the entry with no key is absent.
		sendAnalytics("clear", "{\"params\":[{\"key\":\"level\",\"value\":\"3\"},{\"key\":\"score\",\"value\":\"90\"},"
				+ "{\"key\":\"count\",\"value\":\"2\"},{\"key\":\"value\",\"value\":\"5\"},{\"key\":\"mode\",\"value\":\"7\"},{\"value\":\"1\"}]}");
		sendScreenname("Title");
		sendUserProperty("grade", "vip");
		idle();
		// Read from Robolectric's log under the FirebaseAnalytics tag, one message per call, once
		// idle() has run the posted work.
		assertEquals(Arrays.asList("logEvent clear mode=\"7\" count=2L level=3L score=90L value=5L", "setCurrentScreen Title",
				"setUserProperty grade=vip"), ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(toList()));
	}

	/**
	 * Makes the active network one of the given type and state; the DetailedState is matched by
	 * name, so CONNECTED maps to DetailedState.CONNECTED.
	 */
	private void network(int type, State state) {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.valueOf(state.name()), type, 0, true, state));
	}

	@Test
	public void checksTheNetwork() {
		// Wifi, mobile and WiMAX all count and come back as their own type. Ethernet, or wifi
		// still connecting, gives -1.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIMAX}) {
			network(type, State.CONNECTED);
			assertEquals(type, getConnectedType());
		}
		assertTrue(checkNet());
		network(ConnectivityManager.TYPE_ETHERNET, State.CONNECTED);
		assertEquals(-1, getConnectedType());
		network(ConnectivityManager.TYPE_WIFI, State.CONNECTING);
		assertEquals(-1, getConnectedType());
		// checkNetSilent fails without a toast, while checkNet posts the network message, hence
		// the idle() before each look.
		assertFalse(checkNetSilent());
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(checkNet());
		idle();
		assertEquals("Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readsTheDevice() {
		// The UUID is name-based on the bytes of ANDROID_ID, and the first answer is kept:
		// changing the ID afterwards still returns the same value.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1234abcd");
		String uuid = getDeviceUuid();
		assertEquals(UUID.nameUUIDFromBytes("1234abcd".getBytes()).toString(), uuid);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5678ef");
		assertEquals(uuid, getDeviceUuid());
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// The MAC comes from the wifi connection info. The colonless form drops the separators and
		// is also what getDeviceId returns here.
		assertEquals("0a:1b", getMacAddress(activity));
		assertEquals("0a1b", getMacAddressNoColon(activity));
		assertEquals("0a1b", getDeviceId());
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkCountryIso("jp");
		assertEquals("jp", getCountry());
		// getLanguage joins the default locale's language and country with an underscore, so
		// Locale.KOREA gives ko_KR.
		Locale.setDefault(Locale.KOREA);
		assertEquals("ko_KR", getLanguage());
	}

	@Test
	@Config(qualifiers = "420dpi")
	public void convertsUnitsVibratesAndKeepsTheSoundMode() {
		// At 420dpi the density is 2.625. So 50 dp is 131.25, which gives 131, and 131 px is 49.9,
		// which gives 49. The fraction is dropped both ways.
		assertEquals(131, getDpToPixel(activity, 50));
		assertEquals(49, getPixelToDp(activity, 131));
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
		vibrate(300);
		assertEquals(300, vibrator.getMilliseconds());
		long[] pattern = {0, 100, 50, 200};
		// The pattern goes through unchanged, with repeat index 1.
		vibrateWithPattern(pattern, 1);
		assertArrayEquals(pattern, vibrator.getPattern());
		assertEquals(1, vibrator.getRepeat());
		cancelVibrate();
		assertTrue(vibrator.isCancelled());
		// The activity is destroyed and started again before true is expected, so the ringer mode
		// counts as read at start.
		assertFalse(checkSoundMode());
		activity.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		controller.pause().stop().destroy();
		start();
		assertTrue(checkSoundMode());
	}

	/**
	 * Registers a launcher activity for pkg, so package manager queries for launchable apps find
	 * it.
	 */
	private void install(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void findsCheatsAndHashes() {
		// noCheat is false with no such app, and true once cn.maocai.gamekiller is launchable.
		assertFalse(noCheat());
		install("cn.maocai.gamekiller");
		assertTrue(noCheat());
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
	}

	@Test
	public void showsMessages() {
		// Empty texts give no toast at all. The alert opens a dialog titled with the game's name.
		alert("Saved");
		makeToast("");
		makeToastLong("");
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("JKing2 Fruit", dialog.getTitle());
		assertEquals("Saved", dialog.getMessage());
		makeToast("Hi");
		idle();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		makeToastLong("Bye");
		idle();
		assertEquals("Bye", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	/**
	 * Runs posted work, then takes the next intent the activity started, or null if there was
	 * none.
	 */
	private Intent next() {
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Any started intent must also be ACTION_VIEW; its URI is returned, or null when nothing
	 * started.
	 */
	private String view() {
		Intent intent = next();
		assertTrue(intent == null || Intent.ACTION_VIEW.equals(intent.getAction()));
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void opensStorePages() {
		// pages and searches are indexed by store type t, and null means that type starts nothing.
		// For example, type 7 has no page, and types 1 to 3 and 7 have no search.
		String web = "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=p", google = "market://search?q=pub:examplegames";
		String[] pages = {"market://details?id=p", web, "onestore://common/product/p", web, "market://details?id=p",
				SAMSUNG + "detail/p", "appstore://store?packageName=p", null, AMAZON + "p=p"};
		String[] searches = {google, null, null, null, google, SAMSUNG + "search?q=examplegames",
				"http://m.nstore.naver.com/appstore/s2/web/search/appSearch.nhn?t=apps&fs=apps&q=examplegames", null,
				AMAZON + "s=Example%20Games%20Corp."};
		for (int t = 0; t < 9; t++) {
			goMarketApp(t, "p");
			assertEquals(pages[t], view());
			goEvvolia(t);
			assertEquals(searches[t], view());
		}
		goMarketApp(6, "http://example.com/p");
		assertEquals("http://example.com/p", view());
		goGoogleEvvolia();
		assertEquals("http://play.google.com/store/apps/dev?id=0000000000000000000", view());
		// goUpdate opens the same page as goMarketApp, sends NativeGoEnd for each of the nine
		// types and leaves the activity finishing. Every started intent except types 6 and 7
		// carries SINGLE_TOP and CLEAR_TOP.
		calls.clear();
		for (int t = 0; t < 9; t++) {
			goUpdate(t, "p");
			Intent intent = next();
			assertEquals(pages[t], intent == null ? null : intent.getDataString());
			assertTrue(t == 6 || t == 7 || intent.getFlags() == (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		assertTrue(activity.isFinishing());
		assertEquals(Collections.nCopies(9, "NativeGoEnd"), calls);
	}

	/**
	 * Takes the next started intent as a chooser, checks its title and returns the intent it
	 * wraps.
	 */
	private Intent chosen(String title) {
		Intent chooser = next();
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void opensLinksAndShares() {
		// Without the YouTube app the intent has no package. Once the app is installed, the intent
		// targets it.
		for (String app : new String[] {null, "com.google.android.youtube"}) {
			if (app != null) {
				install(app);
			}
			goEvvoliaYouTube();
			Intent intent = next();
			assertEquals("https://www.youtube.com/user/examplegames", intent.getDataString());
			assertEquals(app, intent.getPackage());
		}
		openUrl("https://example.com/");
		assertEquals("https://example.com/", view());
		kkoCSMailTo("cs@example.com");
		Intent intent = chosen("Send Email");
		assertEquals("message/rfc822", intent.getType());
		assertArrayEquals(new String[] {"cs@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Share types 0 to 9 all carry the Play Store link, except type 8, which carries the
		// Amazon one.
		for (int t = 0; t < 10; t++) {
			goshare(t);
			intent = chosen("Share via");
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			assertEquals("JKing2 Fruit", intent.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("\n\n" + (t == 8 ? AMAZON + "p=" : "https://play.google.com/store/apps/details?id=")
					+ "com.evvolia.jking2fru\n", intent.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void continuesTheGame() {
		// Both calls reach the native side in call order after idle(), and the second flag stays
		// false in both.
		calls.clear();
		setContinueGame(false);
		setContinueGame(true);
		idle();
		assertEquals(Arrays.asList("NativeContinueGame(false,false)", "NativeContinueGame(true,false)"), calls);
	}
}
