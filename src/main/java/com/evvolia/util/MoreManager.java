/*
 * Fetches the "more" list through CrossManager.fetchList with no image size and the caller's
 * country, so the result lands in more.json.
 */
package com.evvolia.util;

import android.app.Activity;

/**
 * The more-games list, fetched as CrossManager fetches its list and written as more.json.
 */
public class MoreManager {
	public void init(Activity activity, String appId, String imageType, int version, String country) {
		CrossManager.fetchList(activity, "more", appId, imageType, null, version, country);
	}
}
