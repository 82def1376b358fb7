/*
 * Builds ACTION_VIEW intents for a product page or a publisher search on Google Play, ONE store,
 * Galaxy Store and Amazon. Methods that take an Activity ask its PackageManager whether the store
 * app's link can open, and use the store's web page otherwise. The rest return the app link
 * unchecked. Nothing is started here: the caller starts the intent.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * VIEW intents for store pages. The three Korean carrier stores (SK, KT, LG) are one store now,
 * ONE store. Where an Activity is given, the store app's link is used when something can open
 * it, and the store's web page otherwise.
 */
public class callShop {
	private static final String ONESTORE_APP = "onestore://common/product/";
	private static final String ONESTORE_WEB = "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=";

	private static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	private static Intent appOrWeb(Activity act, String appUri, String webUri) {
		Intent intent = view(appUri);
		// resolveActivity returns null when no installed app handles the link, for example when
		// the ONE store app is absent, and then the web URI is used instead.
		if (intent.resolveActivity(act.getPackageManager()) == null) {
			intent = view(webUri);
		}
		return intent;
	}

	public static Intent shopProductGoogle(String pkg) {
		return view("market://details?id=" + pkg);
	}

	public static Intent shopProductSK(Activity act, String id) {
		return appOrWeb(act, ONESTORE_APP + id, ONESTORE_WEB + id);
	}

	public static Intent shopProductKT(String id) {
		// Unlike SK and LG, there is no web fallback: without a ONE store app this intent resolves
		// to nothing.
		return view(ONESTORE_APP + id);
	}

	public static Intent shopProductLG(Activity act, String id) {
		return appOrWeb(act, ONESTORE_APP + id, ONESTORE_WEB + id);
	}

	public static Intent shopProductSamsung(Activity act, String pkg) {
		return appOrWeb(act, "samsungapps://ProductDetail/" + pkg, "https://galaxystore.samsung.com/detail/" + pkg);
	}

	public static Intent shopProductAmazone(Activity act, String pkg) {
		return appOrWeb(act, "amzn://apps/android?p=" + pkg, "http://www.amazon.com/gp/mas/dl/android?p=" + pkg);
	}

	public static Intent shopSearchGoogle(String publisher) {
		return view("market://search?q=pub:" + publisher);
	}

	public static Intent shopSearchSamsung(Activity act, String sellerId, String name) {
		// Samsung's app link opens the seller by id, while its web fallback searches by the
		// encoded name.
		return appOrWeb(act, "samsungapps://SellerDetail/" + sellerId,
				"https://galaxystore.samsung.com/search?q=" + Uri.encode(name));
	}

	public static Intent shopSearchAmazone(Activity act, String name) {
		return appOrWeb(act, "amzn://apps/android?s=" + Uri.encode(name),
				"http://www.amazon.com/gp/mas/dl/android?s=" + Uri.encode(name));
	}
}
