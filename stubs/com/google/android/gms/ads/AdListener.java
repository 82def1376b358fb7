/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): hears a banner's,
 * rectangle's or interstitial's events.
 */
package com.google.android.gms.ads;

/**
 * Fewer callbacks than the library's, which adds onAdLoaded, onAdFailedToLoad and onAdOpened.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdClicked() {
	}

	public void onAdImpression() {
	}
}
