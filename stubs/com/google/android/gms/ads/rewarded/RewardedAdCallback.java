/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): hears a shown
 * rewarded ad.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
	public abstract void onUserEarnedReward(RewardItem reward);

	public void onRewardedAdOpened() {
	}

	public void onRewardedAdClosed() {
	}

	public void onRewardedAdFailedToShow(int errorCode) {
	}

	public void onRewardedAdFailedToShow(AdError adError) {
	}
}
