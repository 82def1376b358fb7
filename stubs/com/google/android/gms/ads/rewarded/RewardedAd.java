/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): a rewarded video. A
 * load succeeds, posted, served by the AdMob adapter; show() opens it (one paid event), earns a
 * reward of 1 and closes it.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
	private static final String ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

	private OnPaidEventListener paidEventListener;
	private boolean loaded;
	private ResponseInfo responseInfo;

	public RewardedAd(Context context, String adUnitId) {
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		this.paidEventListener = listener;
	}

	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				responseInfo = new ResponseInfo(ADAPTER);
				callback.onRewardedAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	/**
	 * Opens, pays, rewards 1 and closes at once, even when not loaded; the SDK reports a show of
	 * an unloaded or used ad through onRewardedAdFailedToShow.
	 */
	public void show(Activity activity, RewardedAdCallback callback) {
		loaded = false;
		callback.onRewardedAdOpened();
		if (paidEventListener != null) {
			paidEventListener.onPaidEvent(new AdValue());
		}
		callback.onUserEarnedReward(new RewardItem() {
			@Override
			public int getAmount() {
				return 1;
			}
		});
		callback.onRewardedAdClosed();
	}
}
