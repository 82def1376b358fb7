/*
 * Builds the promotion server's request from the app's id, image kind, version and country,
 * fetches a JSON array of games on a new thread, and stores those not installed on this device as
 * a JSON file in the app's files. cross_getCountry supplies the country both here and to
 * GdprManager, and MoreManager reuses fetchList with another list name. Nothing is returned to the
 * caller: readers find the new file, or the one from an earlier fetch.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.evvolia.jking2fru.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

/**
 * The cross-promotion list: the maker's other games, fetched from the promotion server and written
 * to the app's files as cross.json for the game to read.
 */
public class CrossManager {
	private static final String TAG = "CrossManager";
	private static final int TIMEOUT = 10000;

	/**
	 * The country for promotion lists, in lower case: the network's, or the default locale's when
	 * that is empty.
	 */
	public static String cross_getCountry() {
		String country = JniMethods.getCountry();
		if (country == null || country.isEmpty()) {
			country = Locale.getDefault().getCountry();
		}
		// Lower-cased with the root locale so that "KR" becomes "kr" whatever the device's
		// language.
		return country.toLowerCase(Locale.ROOT);
	}

	public void init(Activity activity, String appId, String imageType, String imageSize, int version) {
		fetchList(activity, "cross", appId, imageType, imageSize, version, cross_getCountry());
	}

	/**
	 * On a background thread, asks the promotion server for a list ("cross" or "more") of games
	 * (package, name, image, link), leaves out the games installed here and writes the rest to the
	 * app's files as list.json. A failure is logged and keeps whatever file was there. imageSize
	 * may be null.
	 */
	static void fetchList(final Activity activity, final String list, String appId, String imageType, String imageSize,
						  int version, String country) {
		// The list name becomes the last path segment, so "cross" and "more" ask one server for
		// different lists.
		Uri.Builder uri = Uri.parse(activity.getString(R.string.promo_server_url)).buildUpon().appendPath(list)
				.appendQueryParameter("app", appId)
				.appendQueryParameter("type", imageType)
				.appendQueryParameter("ver", String.valueOf(version))
				.appendQueryParameter("country", country);
		if (imageSize != null) {
			uri.appendQueryParameter("size", imageSize);
		}
		final String address = uri.build().toString();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					JSONArray games;
					try (InputStream in = conn.getInputStream()) {
						// The \A delimiter makes the whole body one token; an empty body throws
						// here and the old file is kept.
						games = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					} finally {
						conn.disconnect();
					}

					JSONArray kept = new JSONArray();
					PackageManager pm = activity.getPackageManager();
					for (int i = 0; i < games.length(); i++) {
						JSONObject game = games.getJSONObject(i);
						try {
							// Found means installed, so the game is dropped. A game without a
							// package key throws and ends the whole fetch.
							pm.getPackageInfo(game.getString("package"), 0);
						} catch (PackageManager.NameNotFoundException e) {
							kept.put(game);
						}
					}

					// The file is opened only after the fetch and the filter succeed, so any
					// failure before this point leaves the previous file whole.
					try (FileOutputStream out = activity.openFileOutput(list + ".json", Context.MODE_PRIVATE)) {
						out.write(kept.toString().getBytes("UTF-8"));
					}
					Log.d(TAG, list + ".json: " + kept.length() + " of " + games.length() + " games");
				} catch (Exception e) {
					Log.w(TAG, list + " list not fetched: " + e);
				}
			}
		}).start();
	}
}
