/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): a full-screen ad. A
 * load succeeds, posted; show() opens it (one impression with a paid event) and closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener adListener;
	private OnPaidEventListener paidEventListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** No ad service is reached, so the unit is not kept. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		this.paidEventListener = listener;
	}

	/**
	 * Sets loaded on a later main-looper turn but never calls the listener's onAdLoaded, which the
	 * SDK calls after a successful load.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (adListener != null) {
			adListener.onAdImpression();
		}
		if (paidEventListener != null) {
			paidEventListener.onPaidEvent(new AdValue());
		}
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
