/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): the reward earned.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
	int getAmount();
}
