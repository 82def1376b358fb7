/*
 * Static helper methods that give the game access to Android services: dialogs and toasts, network
 * and device identity, store, share and mail intents, AdMob banner, rectangle, full-screen and
 * reward ads, Firebase analytics, vibration and purchases. Most methods depend on the static
 * activity field, which must be assigned before they are called. UI work is posted through the
 * static handler so it runs on that handler's thread rather than the caller's. Ad methods
 * dereference objects that init_admob creates, and analytics methods dereference the instance that
 * initFirebase creates, so those initializers must run first. Store methods pick a target from an
 * integer telkind code, and codes 0 and 4 both lead to the Google Play path.
 */
package com.evvolia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evvolia.jking2fru.R;
import com.evvolia.payment.PaymentManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class JniMethods {

	private static final String TAG = "JniMethods";
	public static final boolean DEBUG = false;

	public static final String GPLUS_ONE_URL = "https://play.google.com/store/apps/details?id=";
	/**
	 * Request code that onActivityResult matches to route a result to click_plusBtn; any other
	 * code is ignored.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 19199;

	/**
	 * Created when the class is first loaded and bound to the Looper of that thread, so that
	 * thread must have a Looper. Every Runnable posted here runs there, which is why the dialog,
	 * toast, intent and analytics calls go through it.
	 */
	public static Handler handler = new Handler();
	/**
	 * Shared context for almost every method here; it must be set before the first call, or the
	 * system-service lookups and startActivity calls dereference null.
	 */
	public static Activity activity;


	/**
	 * Assigned from outside this class; checkSoundMode only reads it back.
	 */
	public static boolean bMute;
	/**
	 * Null until initFirebase runs; sendAnalytics, sendScreenname and sendUserProperty dereference
	 * it inside their posted Runnables.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;


	/**
	 * Returns at once; the dialog is built and shown later on the handler thread, and its OK
	 * button only dismisses it.
	 */
	public static void alert(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
			}
		});
	}

	/**
	 * Scales a layout height ver from a reference screen height orgVer to the device's pixel
	 * height and checks whether the result can hold a standard banner. Example: on a 1920 px
	 * screen with ver 130 and orgVer 1280, rat is 1.5 and bannerHeight is 195, so the result is
	 * true if the banner needs at most 195 px (a 50 dp banner at density 3 needs 150).
	 */
	public static boolean canBanner(Context context, int ver, int orgVer) {
		int screenheight = 0;
		int adHeight = AdSize.BANNER.getHeightInPixels(context);

		// If the display metrics cannot be read, screenheight stays 0, so bannerHeight is 0 and
		// the check fails whenever the banner height is positive.
		try {
			screenheight = context.getResources().getDisplayMetrics().heightPixels;
		} catch( Exception e ) {}

		float rat = (float) screenheight / (float) orgVer;
		// The int cast truncates, so 194.9 becomes 194 before the comparison.
		int bannerHeight = (int)(ver * rat);
		if( bannerHeight >= adHeight ){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same scaling and comparison as canBanner, also measured against the standard BANNER height.
	 */
	public static boolean canSmartBanner(Context context, int ver, int orgVer) {
		int screenheight = 0;
		int adHeight = AdSize.BANNER.getHeightInPixels(context);
		try {
			screenheight = context.getResources().getDisplayMetrics().heightPixels;
		} catch( Exception e ) {}

		float rat = (float) screenheight / (float) orgVer;
		int bannerHeight = (int)(ver * rat);
		if( bannerHeight >= adHeight ){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops any vibration started by vibrate or vibrateWithPattern; this runs on the calling
	 * thread, not through the handler.
	 */
	public static void cancelVibrate() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		vibrator.cancel();
	}

	public static void checkAgree() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}


	/**
	 * Same test as checkNetSilent, but shows a short toast through makeToast when there is no
	 * connection.
	 */
	public static boolean checkNet() {
		if (checkNetSilent() == false) {
			String message = "Please check your network connection and try again.";
			makeToast(message);

			return false;
		}
		return true;
	}

	/**
	 * True only when an active network exists and reports itself connected; a network that is
	 * available but still connecting counts as false.
	 */
	public static boolean checkNetSilent() {
		ConnectivityManager connManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connManager.getActiveNetworkInfo();

		return net != null && net.isConnected();
	}

	public static boolean checkSoundMode() {

		return bMute;
	}

	public static void click_plusBtn() {
	}

	public static void confirmPayment(int price) {
	}

	/**
	 * Requires init_admob to have run, because mxAdmob is null until then; the same holds for
	 * every mxAdmob and mxAdmobReward call below.
	 */
	public static void createAd() {
		mxAdmob.createBannerAd(AdSize.BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, AdId, 130, 1280 );
	}

	public static void createFullAD() {
		mxAdmob.createFullAd(FullAdID);
	}

    public static void createMidAd() {
        mxAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP|Gravity.CENTER_HORIZONTAL, MidAdId);
    }


	/**
	 * Finishes the activity on the calling thread; unlike most UI calls here, it is not posted
	 * through the handler.
	 */
	public static void exitProgram() {
		activity.finish();
	}

	public static boolean getAdmobRewardState() {
		return mxAdmobReward.getAdmobRewardState();
	}

	/**
	 * Maps the active network to one of the ConnectivityManager type constants, but only when it
	 * is available and in the CONNECTED state. A connected network of another type, such as
	 * ethernet, falls through to -1.
	 */
	public static int getConnectedType() {
		// Pass the context to ConnectivityManager to get
		// current NetworkInfo object
		ConnectivityManager cm =
				(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		if( cm != null ) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null && netInfo.isAvailable()) {
				if( netInfo.getType() == ConnectivityManager.TYPE_WIFI && netInfo.getState() == NetworkInfo.State.CONNECTED ) { return ConnectivityManager.TYPE_WIFI; }
				if( netInfo.getType() == ConnectivityManager.TYPE_MOBILE && netInfo.getState() == NetworkInfo.State.CONNECTED ) { return ConnectivityManager.TYPE_MOBILE; }
				if( netInfo.getType() == ConnectivityManager.TYPE_WIMAX && netInfo.getState() == NetworkInfo.State.CONNECTED ) { return ConnectivityManager.TYPE_WIMAX; }
			}
		}
		// -1 stands for no usable connection and lies outside the TYPE_* values returned above.
		return -1;
	}

	/**
	 * Returns the ISO country code of the network the phone is registered on, not the locale's
	 * country, so it can differ from getLanguage and can be empty when the device has no cellular
	 * network.
	 */
	public static String getCountry() {
		String country;
		TelephonyManager telephonyManager = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE));

		country = telephonyManager.getNetworkCountryIso();
		return country;
	}

	/**
	 * Removes the colons from getMacAddress, turning "aa:bb:cc:dd:ee:ff" into "aabbccddeeff"; a
	 * UUID fallback has no colons and keeps its hyphens.
	 */
	public static String getDeviceId() {
		String ret = getMacAddress(activity);

		ret = ret.replace(":", "");

		if( ret == null )
			return "";

		return ret;
	}

	/**
	 * The device UUID is kept in its own private preferences file so it survives restarts and is
	 * computed only once per install.
	 */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";

	/**
	 * Once a value is stored it is returned from then on, so later changes to the Android ID have
	 * no effect until the app data is cleared.
	 */
	public static String getDeviceUuid() {

		final SharedPreferences prefs = activity.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
		final String id = prefs.getString(PREFS_DEVICE_ID, null);

		if (id != null) {
			// Parsing and reformatting the stored string means a corrupt entry makes
			// UUID.fromString throw IllegalArgumentException instead of being returned.
			return UUID.fromString(id).toString();
		} else {
			final String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			UUID uuid;

			// Use the Android ID unless it's absent or the known broken value, in which case
			// fall back on a random UUID which we store to a prefs file
			try {
				if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
					// nameUUIDFromBytes hashes the bytes into a name-based UUID, so the same
					// Android ID always maps to the same UUID; only the random branch differs
					// between installs.
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				} else {
					uuid = UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}

			// Write the value out to the prefs file
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();

			// The value is written with commit before it is returned, so a second call reads the
			// same UUID from preferences.
			return uuid.toString();
		}
	}


	/**
	 * applyDimension for DIP multiplies by the display density, so 50 dp at density 2.0 gives 100
	 * px; the int cast truncates, and 0 is returned if the metrics cannot be read.
	 */
	public static int getDpToPixel(Context context, int size ) {

		float scale = 0.0f;
		try {
			scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)size, context.getResources().getDisplayMetrics());
		} catch ( Exception e ) { }

		return (int)scale;
	}

	/**
	 * Locale.toString joins language and country with an underscore, for example "en_US", or gives
	 * just "en" when no country is set.
	 */
	public static String getLanguage() {
		String language = Locale.getDefault().toString();

		return language;
	}



	/**
	 * Never returns null: an absent address becomes "". The UUID fallback is used when the Wi-Fi
	 * lookup throws or gives the one fixed address of Android 6 and later, not when it returns null.
	 */
	public static final String getMacAddress(Context context) {
		// The UUID fallback reads preferences through the static activity rather than the context
		// argument, so activity must be set even when a context is passed.
		String address = null;

		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			address = wifiInf.getMacAddress();
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure in the Wi-Fi lookup, including a null WifiManager or WifiInfo, ends here
			// and the device UUID is used instead.
			address = getDeviceUuid();
		}

		if ("02:00:00:00:00:00".equals(address)) {
			address = getDeviceUuid();
		}

		if (address == null)  {
			address = "";
		}

		return address;
	}


	/**
	 * Uses the static activity rather than the context argument, then strips colons as getDeviceId
	 * does.
	 */
	public static final String getMacAddressNoColon(Context context) {
		String ret = getMacAddress(activity);

		ret = ret.replace(":", "");

		return ret;
	}

	public static String getPayment() {
		return "";
	}

	public static String getPhoneNumber() {
		String phoneNum = "";

		return phoneNum;
	}


	/**
	 * Divides pixels by densityDpi/160, which is the density scale, so 300 px at 480 dpi gives 300
	 * / 3 = 100 dp; the result is truncated, and 0 is returned if the metrics cannot be read.
	 */
	public static int getPixelToDp(Context context, int size ) {
		float scale = 0.0f;
		try{
			scale = size / (context.getResources().getDisplayMetrics().densityDpi / 160f);
		} catch( Exception e ) {}
		return (int)scale;
	}

	/**
	 * Opens a developer page, preferring the Play Store app: its launch intent is reused and
	 * redirected to the page URL, and a plain browser VIEW intent is used otherwise.
	 */
	public static void goGoogleEvvolia() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = null;

				try {
					// Throws NameNotFoundException when the Play Store is not installed, which
					// sends control to the browser fallback below.
					ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.android.vending", 0);

					if( info.packageName.equals("com.android.vending") ) {
						intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000"));
					} else {
						Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
						intent = new Intent(Intent.ACTION_VIEW, uri);
					}
				} catch (PackageManager.NameNotFoundException e) {
					Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} catch (Exception e) {
					Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}

				// Runs after every branch, so intent is always non-null here, but startActivity
				// itself is outside the try blocks.
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Opens the store product page for aid, using telkind to choose the store; codes 0 and 4 take
	 * the same Google path, code 7 does nothing, and unknown codes do nothing.
	 */
	public static void goMarketApp(int telkind, String aid) {
		final String packageName = aid;
		final int telkind_final = telkind;

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Only the codes 0 and 4 catch a failing startActivity; for codes 1, 2, 3, 5 and 8
				// an exception from the intent or its launch escapes the Runnable.
				if (telkind_final == 0) {
					try {
						activity.startActivity(callShop.shopProductGoogle(packageName));
					} catch ( Exception e ) {
					}
				} else if (telkind_final == 1) {
					activity.startActivity(callShop.shopProductSK(activity, packageName));
				} else if (telkind_final == 2) {
					activity.startActivity(callShop.shopProductKT(packageName));
				} else if (telkind_final == 3) {
					activity.startActivity(callShop.shopProductLG(activity, packageName));
				} else if (telkind_final == 4) {
					try {
						activity.startActivity(callShop.shopProductGoogle(packageName));
					} catch ( Exception e ) {
					}
				} else if (telkind_final == 5) {
					activity.startActivity(callShop.shopProductSamsung(activity, packageName));
				} else if (telkind_final == 6) {
					if( packageName.startsWith("http://")) {
						openUrl(packageName);
					} else {
						try {
							Uri uri = Uri.parse("appstore://store?packageName=" + packageName);
							Intent intended = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intended);
						} catch (Exception e) {
							e.printStackTrace();
							// When no app handles the appstore scheme, startActivity throws and
							// the same package is opened as a web product page through openUrl,
							// which posts again to the handler.
							openUrl("http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=" + packageName);
						}
					}
				} else if (telkind_final == 7) {

				} else if (telkind_final == 8) {
					activity.startActivity(callShop.shopProductAmazone(activity, packageName));
				}
			}
		});
	}

	/**
	 * Opens a publisher search in the store chosen by telkind; codes 1, 2, 3 and 7 and unknown
	 * codes do nothing.
	 */
	public static void goEvvolia(int telkind) {
		final int telkind_final = telkind;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (telkind_final == 0) {
					activity.startActivity(callShop.shopSearchGoogle("examplegames"));
				} else if (telkind_final == 4) {
					activity.startActivity(callShop.shopSearchGoogle("examplegames"));
				} else if (telkind_final == 5) {
					activity.startActivity(callShop.shopSearchSamsung(activity, "YOUR_SAMSUNG_SELLER_ID", "examplegames"));
				} else if (telkind_final == 6) {
					try {
						// openUrl only posts a Runnable and catches its own failures, so this
						// catch sees almost nothing.
						openUrl("http://m.nstore.naver.com/appstore/s2/web/search/appSearch.nhn?t=apps&fs=apps&q=examplegames");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (telkind_final == 7) {
				} else if (telkind_final == 8) {
					activity.startActivity(callShop.shopSearchAmazone(activity, "Example Games Corp."));
				}
			}
		});
	}

	/**
	 * Opens the channel page, aiming it at the YouTube app when that app is installed and at the
	 * default handler for the URL otherwise.
	 */
	public static void goEvvoliaYouTube() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				PackageManager packageManager = activity.getPackageManager();
				// The launch intent only serves as a check that the app is installed; it is then
				// replaced by an explicit VIEW intent for the same package.
				Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.youtube");
				if (intent != null) {
					try {
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setPackage("com.google.android.youtube");
						intent.setData(Uri.parse("https://www.youtube.com/user/examplegames"));
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://www.youtube.com/user/examplegames"));
						activity.startActivity(intent);
					}
				} else {
					intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.youtube.com/user/examplegames"));
					activity.startActivity(intent);
				}
			}
		});

	}

	/**
	 * Same store choice as goMarketApp, but each store intent also gets SINGLE_TOP and CLEAR_TOP,
	 * and afterwards the activity is finished and native code is told the game has ended.
	 */
	public static void goUpdate(int telkind, String aid) {
		final String packageName = aid;
		final int telkind_final = telkind;

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (telkind_final == 0) {
					Intent intent = callShop.shopProductGoogle(packageName);
					// ORing with getFlags keeps whatever flags the store helper already set
					// instead of replacing them.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				} else if (telkind_final == 1) {
					Intent intent = callShop.shopProductSK(activity, packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				} else if (telkind_final == 2) {
					Intent intent = callShop.shopProductKT(packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				} else if (telkind_final == 3) {
					Intent intent = callShop.shopProductLG(activity, packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				} else if (telkind_final == 4) {
					Intent intent = callShop.shopProductGoogle(packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				} else if (telkind_final == 5) {
					Intent intent = callShop.shopProductSamsung(activity, packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				} else if (telkind_final == 6) {
					if( packageName.startsWith("http://")) {
						openUrl(packageName);
					} else {
						try {
							Uri uri = Uri.parse("appstore://store?packageName=" + packageName);
							Intent intended = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intended);
						} catch (Exception e) {
							e.printStackTrace();
							openUrl("http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=" + packageName);
						}
					}
				} else if (telkind_final == 7) {

				} else if (telkind_final == 8) {
					Intent intent = callShop.shopProductAmazone(activity, packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | intent.getFlags());
					activity.startActivity(intent);
				}
				// Runs for every telkind, including 7 and unknown codes where nothing was
				// launched, so the game always closes here. No branch catches exceptions except 6,
				// so a failing launch skips this finish and the native call.
				activity.finish();

				NativeMethods.NativeGoEnd();
			}
		});
	}


	public static void goWithMob() {
	}

	/**
	 * Shares a store link through the system chooser; every code except 8 uses the Google Play
	 * URL, and 8 uses a different store's URL.
	 */
	public static void goshare(int telkind) {
		final int telkind_final = telkind;
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(
							android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							activity.getString(R.string.app_name));
					if (telkind_final == 0) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 1) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 2) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 3) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 4) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 5) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 6) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 7) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					} else if (telkind_final == 8) {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + "http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName() + "\n");
					} else {
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								"\n\n" + GPLUS_ONE_URL + activity.getPackageName() + "\n");
					}
					// The chooser lets the user pick the target app; any failure, including no app
					// that accepts text/plain, is caught and only printed.
					activity.startActivity(Intent.createChooser(intent,
							activity.getString(R.string.mx_sharevia)));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void hideAd() {
		mxAdmob.bannerOnlyView( false );
	}

	public static void hideMidAd() {
		mxAdmob.middleOnlyView( false );
	}


	/**
	 * Must run before any analytics call, since those dereference mFirebaseAnalytics inside posted
	 * Runnables.
	 */
	public static void initFirebase() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}


	/**
	 * Both ad objects are null until init_admob creates them.
	 */
	public static EvvoliaAdMob mxAdmob;
	public static AdmobReward mxAdmobReward;

	/**
	 * Placeholder ad unit IDs; the banner, full-screen and rectangle IDs are passed by createAd,
	 * createFullAD and createMidAd, and the reward ID by init_admob.
	 */
	public static final String AdId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	public static final String FullAdID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String MidAdId = "YOUR_ADMOB_RECTANGLE_AD_UNIT_ID";

	private static final String APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String AD_UNIT_REWARD_ID = "YOUR_ADMOB_REWARD_AD_UNIT_ID"; // 보상형광고

	public static final String ADX_AD_UNIT_ID = "YOUR_ADX_BANNER_AD_UNIT_ID";
	public static final String ADX_INTERAD_UNIT_ID = "YOUR_ADX_INTERSTITIAL_AD_UNIT_ID";

    public static final String ADX_MIDAD_UNIT_ID = "YOUR_ADX_RECTANGLE_AD_UNIT_ID";
	private static final String ADX_UNIT_REWARD_ID = "YOUR_ADX_REWARD_AD_UNIT_ID";

	public static final boolean BANNER_TEST_DEVICE = false;
	public static final boolean FULLADON = true;
	public static final boolean AD_BANNER_ON = true;
	public static final boolean AD_MID_ON = true;

	/**
	 * Creates both ad objects, installs tracking and paid-event listeners that do nothing, then
	 * starts the Mobile Ads SDK.
	 */
	public static void init_admob() {
		mxAdmob = new EvvoliaAdMob(activity);
		mxAdmob.setBannerTrackingListener(new EvvoliaAdMob.MarketTrackingListener() {
			@Override
			public void onAdImpression() {
			}

			@Override
			public void onAdClicked() {
			}
		});
		mxAdmob.setRectangleTrackingListener(new EvvoliaAdMob.MarketTrackingListener() {
			@Override
			public void onAdImpression() {
			}

			@Override
			public void onAdClicked() {
			}
		});
		mxAdmob.setFullTrackingListener(new EvvoliaAdMob.MarketTrackingListener() {
			@Override
			public void onAdImpression() {
			}

			@Override
			public void onAdClicked() {
			}
		});

		mxAdmob.setBanner_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
			}
		});
		mxAdmob.setRectangle_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
			}
		});
		mxAdmob.setFull_PaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
			}
		});

		// Created before MobileAds.initialize so the completion callback below can use both
		// mxAdmob and mxAdmobReward without finding null.
		mxAdmobReward = new AdmobReward( activity, AD_UNIT_REWARD_ID );

		mxAdmobReward.setReward_PaidEventListener( new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
			}
		});

		mxAdmobReward.setTrackingListener( new AdmobReward.MarketTrackingListener() {
			@Override
			public void onAdImpression() {
			}

			@Override
			public void onAdClicked() {
			}
		});

		// The completion callback runs asynchronously after the SDK has checked its mediation
		// adapters; each adapter's status is only logged.
		MobileAds.initialize( activity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d(TAG, String.format( "Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
				}

				// Both ad objects are told that initialization is complete only from this
				// callback, so any ad logic that waits on it waits on the SDK.
				mxAdmob.setOpenBiddingComplete();

				mxAdmobReward.setOpenBiddingComplete();
			}
		});
	}

	public static void init_plusBtn() {
	}

	/**
	 * Opens an email chooser with url as the single recipient address; subject and body are left
	 * empty.
	 */
	public static void kkoCSMailTo(String url) {
		final String url_f = url;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {url_f});
				activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
			}
		});
	}

	/**
	 * Null or empty messages return before anything is posted, so no blank toast is shown.
	 */
	public static void makeToast(String message) {
		final String message_f = message;
		if (message_f == null || message_f.length() <= 0)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message_f, Toast.LENGTH_SHORT).show();
			}});
	}


	/**
	 * Same guard as makeToast, but with the long display duration.
	 */
	public static void makeToastLong(String message) {
		final String message_f = message;
		if (message_f == null || message_f.length() <= 0)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message_f, Toast.LENGTH_LONG).show();
			}});
	}


	/**
	 * Returns the MD5 digest of s as lowercase hex. String.getBytes uses the platform default
	 * charset, so non-ASCII input depends on it.
	 */
	public static final String md5(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 gives "ff".
				// The loop pads single digits, so byte 10 gives "0a", and the 16 digest bytes
				// always give 32 characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when MD5 is unavailable; the caller then gets an empty string, not null.
		Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");
		return "";
	}

	/**
	 * Returns true if any installed package name contains one of four fixed substrings, and false
	 * otherwise; a substring match also catches names with extra prefixes or suffixes.
	 */
	public static boolean noCheat()
	{
		PackageManager pm = activity.getPackageManager();
		List<ApplicationInfo> list = pm.getInstalledApplications(0);

		int size = list.size();

		for( int i = 0; i < size; i++ ) {
			if( list.get(i).packageName.indexOf("com.cih.gamecih2") != -1 ||
				list.get(i).packageName.indexOf("com.cih.game_cih") != -1 ||
				list.get(i).packageName.indexOf("cn.maocai.gamekiller") != -1 ||
				list.get(i).packageName.indexOf("idv.aqua.bulldog") != -1 )
				return true;
		}

		return false;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case PLUS_ONE_REQUEST_CODE:
				click_plusBtn();
				break;
		}
	}

	/**
	 * Opens any URI with ACTION_VIEW on the handler thread; parse errors and the lack of a
	 * matching app are swallowed, so the caller never learns of a failure.
	 */
	public static void openUrl(final String uri) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					activity.startActivity(intent);
				} catch (Exception e) {
				}

			}
		});
	}

	public static void plusBtn_pos(float x, float y, float width, float height, float scale, float rotation) {
	}

	public static void plusBtn_visible(boolean visible, boolean preLoad) {
	}

	/**
	 * Gson fills key and value from each object in the "params" array read by sendAnalytics.
	 */
	private class AnalyticsParm
	{
		String key;
		String value;
	}

	/**
	 * The no and select arguments are not passed on; only product_code reaches the PaymentManager.
	 */
	public static void purchase(String no, String product_code, int select) {
		PaymentManager.getInstance(activity).purchase( product_code );
	}

	public static void refresh_plusBtn() {
	}

	public static void requestFullAd() {
	}

    public static void requestMidAd() {
    }

	/**
	 * Expects param_json shaped like {"params":[{"key":"level","value":"3"}]}. If param_json is
	 * null, nothing is logged even when event_name is set.
	 */
	public static void sendAnalytics(final String event_name, final String param_json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if( param_json != null ) {
					// Malformed JSON or a missing "params" array makes the parser or get() throw
					// inside the posted Runnable.
					JsonObject jobj = new JsonParser().parse(param_json).getAsJsonObject();
					JsonArray jarr = jobj.get("params").getAsJsonArray();

					Gson gson = new Gson();
					Bundle params = new Bundle();
					for( int i = 0; i < jarr.size(); i++ ) {
						AnalyticsParm parm = gson.fromJson( jarr.get(i), AnalyticsParm.class );
						if( parm.key != null ) {
							// Keys ending in value, level, score or count are stored as longs, so
							// "3" becomes 3L; such a value must parse as a long, or Long.valueOf
							// throws NumberFormatException. Entries with a null key are skipped.
							if( parm.key.endsWith("value") || parm.key.endsWith("level") || parm.key.endsWith("score") || parm.key.endsWith("count") ) {
								params.putLong( parm.key, Long.valueOf( parm.value ) );
							} else {
								params.putString( parm.key, parm.value );
							}
						}
					}

					// The Bundle is built even when event_name is null, but the event is only
					// logged when it has a name.
					if( event_name != null ) {
						mFirebaseAnalytics.logEvent( event_name, params );
					}
				}

			}
		});
	}

	public static void sendPaymentInfo(String orderId, String productName, String category, float price, String currency) {
	}

	/**
	 * A null screen name is ignored; otherwise the screen is set against the shared activity on
	 * the handler thread.
	 */
	public static void sendScreenname(final String value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if( value != null ) {
					mFirebaseAnalytics.setCurrentScreen(activity, value, null);
				}
			}
		});
	}

	public static void sendTrackerInfo(String category, String action, String label, long value) {
	}

	public static void sendTrackerInfo(String category, String action, String label, String sku, long value) {
	}

	public static void sendTrackerScreenInfo(String screenName) {
	}

	/**
	 * Both the property name and the value must be non-null, or the call is skipped.
	 */
	public static void sendUserProperty(final String property, final String value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if( property != null && value != null ) {
					mFirebaseAnalytics.setUserProperty( property, value );
				}
			}
		});
	}

	/**
	 * Forwards the flag to native code on the handler thread, always with false as the second
	 * argument.
	 */
	public static void setContinueGame( final boolean bContinue ) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				NativeMethods.NativeContinueGame( bContinue, false );
			}
		});
	}

	public static void setSubscribeTopic(final String topic) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void setUnsubscribeTopic(final String topic) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * The size argument is ignored; the banner is simply made visible.
	 */
	public static void showAd(int size) {
		mxAdmob.bannerOnlyView( true );
	}

	public static void showFullAd() {
		mxAdmob.fullOnlyView();
	}


	/**
	 * Logs Java heap and native heap figures in kilobytes; used JVM memory is total minus free.
	 */
	public static void showHeap() {
		// Requests a collection first so the free and used figures show memory after garbage has
		// been reclaimed.
		System.gc();

		final double KILOBYTE = 1024.0;

		// Get the Runtime
		Runtime runtime = Runtime.getRuntime();

		// Calculate the heap sizes in kilobytes
		double freeSize = runtime.freeMemory()/KILOBYTE;
		double totalSize = runtime.totalMemory()/KILOBYTE;
		double maxsize = runtime.maxMemory()/KILOBYTE;

		double heapSize  = Debug.getNativeHeapSize()/KILOBYTE;
		double heapFree  = Debug.getNativeHeapFreeSize()/KILOBYTE;
		double heapAlloc = Debug.getNativeHeapAllocatedSize()/KILOBYTE;

		// Print the native heap size
		Log.d( "DEBUG", "nativeHeap: " + heapSize );
		Log.d( "DEBUG", "nativeHeapFree: " + heapFree);
		Log.d( "DEBUG", "nativeHeapUsed : " + heapAlloc );


		Log.d( "DEBUG", "------------------------------" );

		// Print the runtime heap size
		Log.d( "DEBUG", "Memory used by JVM: " + (totalSize-freeSize) );
		Log.d( "DEBUG", "freeMemory in JVM: " + freeSize );
		Log.d( "DEBUG", "totalMemory in JVM : " + totalSize );
		Log.d( "DEBUG", "maxMemory in JVM: " + maxsize );
	}

	/**
	 * The position argument is ignored and 0 is always returned.
	 */
	public static int showMidAd(int position) {
		mxAdmob.middleOnlyView(true);
		return 0;
	}

	public static void showVideoAd() {
		mxAdmobReward.showVideoAd();
	}

	/**
	 * Vibrates once for the given milliseconds on the calling thread.
	 */
	public static void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		vibrator.vibrate(milliseconds);
	}

	/**
	 * pattern alternates wait and vibrate durations, starting with a wait; repeat is the index to
	 * loop back to, and -1 plays the pattern once.
	 */
	public static void vibrateWithPattern(long[] pattern, int repeat) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		vibrator.vibrate(pattern, repeat);
	}
}
