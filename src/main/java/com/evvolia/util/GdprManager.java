/*
 * Shows a one-time consent dialog for personalised ads when the country from
 * CrossManager.cross_getCountry is in GDPR_COUNTRIES, and stores the answer as a boolean. Once the
 * key exists, init returns at once. The question is asked again only if the activity goes away
 * before either button is pressed.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.evvolia.jking2fru.R;

import java.util.Arrays;
import java.util.List;

/**
 * Asks consent to personalised ads where the GDPR applies (the EEA and the UK), once: the answer
 * is stored in the app's SharedPreferences.
 */
public class GdprManager {
	private static final String PREFS_FILE = "gdpr";
	private static final String PREFS_CONSENT = "personalized_ads";

	private static final List<String> GDPR_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee",
			"fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es",
			"se", "is", "li", "no", "gb");

	public void init(Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// A country code outside the list, such as "kr", skips the dialog without storing
		// anything.
		if (prefs.contains(PREFS_CONSENT) || !GDPR_COUNTRIES.contains(CrossManager.cross_getCountry())) {
			return;
		}
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Agree stores true and disagree stores false; commit writes before returning.
				prefs.edit().putBoolean(PREFS_CONSENT, which == DialogInterface.BUTTON_POSITIVE).commit();
			}
		};
		new AlertDialog.Builder(activity)
		.setTitle(R.string.app_name)
		.setMessage(R.string.gdpr_message)
		.setPositiveButton(R.string.gdpr_agree, answer)
		.setNegativeButton(R.string.gdpr_disagree, answer)
		.setCancelable(false)
		.create()
		.show();
	}
}
