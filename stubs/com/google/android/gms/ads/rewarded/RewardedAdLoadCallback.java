/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): hears a rewarded
 * ad's load.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
	}
}
