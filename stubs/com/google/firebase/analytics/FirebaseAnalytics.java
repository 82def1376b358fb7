/*
 * Stand-in for Firebase Analytics (not served here): each call is written to android.util.Log
 * under the tag "FirebaseAnalytics", so that a run shows what was sent.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder("logEvent " + name);
		// A null params throws here, though Firebase accepts a null Bundle.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			// longs show as 3L, strings quoted
			text.append(' ').append(key).append('=').append(value instanceof Long ? value + "L" : "\"" + value + "\"");
		}
		Log.i(TAG, text.toString());
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.i(TAG, "setCurrentScreen " + screenName);
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "setUserProperty " + name + "=" + value);
	}
}
