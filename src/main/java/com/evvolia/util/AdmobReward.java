/*
 * Wraps one rewarded video ad for an activity and reports its state to native code: NativeVideoSet
 * gets whether an ad is ready, and NativeVideoReward gets the amount the user earned. Loading
 * waits for setOpenBiddingComplete. From then on, createAndloadRewardedVideoAd builds a new
 * RewardedAd and requests it on the UI thread, and mRewardedAdLoadCallback reports readiness.
 * showVideoAd plays the ad through mRewardedAdCallback, which forwards reward, open and paid
 * events to the native side and the optional listeners. When the ad closes, that callback starts
 * the next load.
 */
package com.evvolia.util;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobReward {
	/** Log tag */
	private static final String TAG = "AdmobReward";

	/** Constants */
	public static final boolean DEBUG = false;

	/**
	 * Static, so each new instance replaces the activity used by every instance's UI-thread posts
	 * and by ad creation.
	 */
	public static Activity activity = null;
	
	/**
	 * Static and replaced on each load, so all instances share the latest ad object.
	 */
	private static RewardedAd mRewardedVideoAd;

	/**
	 * Set when a reward is earned and cleared on close, so the success toast shows once per
	 * rewarded viewing.
	 */
	private boolean bRewardDone = false;

	/**
	 * Receives the reward amount taken from the RewardItem; its return value is ignored.
	 */
	public static native int NativeVideoReward(int nCount);

	/**
	 * Receives true once an ad is loaded, or the result of a readiness check.
	 */
	public static native int NativeVideoSet(boolean bShow);

	protected String mRewardAdmobUnitId;

	public AdmobReward(Activity act, String adUnitId) {
		activity = act;
		
		// Field initializers run before this body, so the late declaration of bOpenBiddingComplete
		// is already set when this line runs.
		bOpenBiddingComplete = false;

		mRewardAdmobUnitId = adUnitId;

		// With the flag just cleared, this call returns at once, so the first load waits for
		// setOpenBiddingComplete.
		createAndloadRewardedVideoAd();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	public void onRewardedVideoCompleted() {
	}

	/**
	 * Shows the rewarded video ad if it has been loaded.
	 */
	public void showVideoAd() {
		// The null check runs on the caller's thread. isLoaded is checked on the UI thread, so an
		// unloaded ad is skipped without notice.
		if (mRewardedVideoAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mRewardedVideoAd.isLoaded()) {
						mRewardedVideoAd.show(activity, mRewardedAdCallback);
					}
				}
			});
		}
	}

	/**
	 * Readiness reaches the native side later through NativeVideoSet, posted to the UI thread. The
	 * returned value is always false and carries no state.
	 */
	public boolean getAdmobRewardState() {
		if (mRewardedVideoAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mRewardedVideoAd.isLoaded()) {
						NativeVideoSet(true);
					} else {
						NativeVideoSet(false);
					}
				}
			});
		}

		return false;
	}

	/**
	 * Creates a new rewarded video ad and loads it once open bidding is complete.
	 */
	private void createAndloadRewardedVideoAd() {
		// Every load, including the reload after a close, is skipped until bidding is marked
		// complete.
		if (!bOpenBiddingComplete)
			return;

		mRewardedVideoAd = null;
		mRewardedVideoAd = new RewardedAd(activity, mRewardAdmobUnitId);
		// The listener field is read when the event fires, so a listener set after loading still
		// receives paid events.
		mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue adValue) {
				if (reward_PaidEventListener != null) {
					reward_PaidEventListener.onPaidEvent(adValue);
				}
			}
		});

		if (mRewardedVideoAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A freshly built ad is never loaded, so this check lets the request through
					// on each new ad.
					if (!mRewardedVideoAd.isLoaded()) {
						// The request registers a fixed list of device hashes as test devices.
						AdRequest request = new AdRequest.Builder().addTestDevice("DAF00DBCD7F8A0B25CFAE72778DB0755")
								.addTestDevice("0E629C2C71F86FF8EFED705AA650316F")
								.addTestDevice("1FB526EC192D4476DA6DC1AAA41F7E34")
								.addTestDevice("F540611B778E28FFA91543D32756A5C2")
								.addTestDevice("B6B1E15FC0A7C936A63E60DAF13146E4")
								.addTestDevice("63905A96B9DE8D9453FF5FDD0C46930A")
								.addTestDevice("42FB03CAAAA59338A6EFB763F4E4B463")
								.addTestDevice("B6C0C5F2EAF052DA477FEB43B449EC03")
								.addTestDevice("3791C7E429FE02B909F69B4E645CA536")
								.addTestDevice("881ED572990F50D88805E576072AE698")
								.addTestDevice("C55AB0E6A321C6A8314EEECBFC49D6DD")
								.addTestDevice("372C43A4ADA91AE862B26EAF473290D2")
								.addTestDevice("3A3CF175C662E81069E2A77C2C9825CD")
								.addTestDevice("F27EE2A8DFE55E9AD7737897D2CC4C75")
								.addTestDevice("26F93AF81CE6BF644D4B1ED996213D40")
								.addTestDevice("62E8B63DF2DC887F5EE9D2E03557D416")
								.addTestDevice("34B4C44F063C9EA2A3D797B597157833")
								.addTestDevice("EED43FB18D8C33DE690515CB6DBA0FE9")
								.addTestDevice("1E1E7DC8455F45EA7033F2E85B545B81")
								.addTestDevice("6B680DF44B7C230320F7A1B789FC4072")
								.addTestDevice("00D2870D4971F30203359B48CCEE3F78")
								.addTestDevice("A166ABD99FB1DD69F79D9A3983231D45")
								.addTestDevice("C8FCFD76610F1CD211E80F96F5331B79")
								.addTestDevice("7010C98BB6537FB620B55BAD48EA5AF7")
								.addTestDevice("A2D91A353BC6B2C44DBAA8E9EF87947B")
								.addTestDevice("B5F0AEAA1198AD450FE356CCEB24D5B6")
								.addTestDevice("18BBF423C08250AAB99451DE4AF78E1A")
								.addTestDevice("BE5B81063974EF320D586AEE47764DD2")
								.addTestDevice("58580C8449FD887CF31DE50F2765CAD1")
								.addTestDevice("25EBC8BF88E4AAE738F5DCAF5D2668CF")
								.addTestDevice("EC8FCC5CB92A897F0DBE2A60F73F4508")
								.addTestDevice("4D2B73EE084F9C62A61E400C7C67B2B3")
								.addTestDevice("BEE8E046BE506B861904F98F68DE53EF")
								.addTestDevice("CB4EABE22E5EEB7DE9399E5465C9CB6A")
								.addTestDevice("7AB6FE016CFF760E9804E6F6F9711904")
								.addTestDevice("9CE4D5706812C05616E27B516C8DE5A0")
								.addTestDevice("43EA5BBF237884E8F245A57A54C1ABFF")
								.addTestDevice("33BF090FC1232D0F7DC9D2E8BA00D05C")
								.addTestDevice("6957376E34DB7BE27288D6D49E2FB1A6")
								.addTestDevice("220E29AE2C3989E11025ED7F8A4122C2")
								.addTestDevice("26F93AF81CE6BF644D4B1ED996213D40")
								.addTestDevice("EBA9BEF9E730A86C3FA9A56776AA5CDB")
								.build();

						// The outcome arrives in mRewardedAdLoadCallback.
						mRewardedVideoAd.loadAd(request, mRewardedAdLoadCallback);
					}
				}
			});
		}
	}

	/*****************************************************************************************************/
	public RewardedAdCallback mRewardedAdCallback = new RewardedAdCallback() {
		// Called when the user should be rewarded for watching a video.
		@Override
		public void onUserEarnedReward(RewardItem reward) {
			bRewardDone = true;

			// The earned amount is passed straight to native code.
			NativeVideoReward(reward.getAmount());

			if (trackingListener != null) {
				// The tracking listener's click event is raised when a reward is earned, not when
				// the ad is tapped.
				trackingListener.onAdClicked();
			}
		}

		// Called when the rewarded ad has been successfully opened.
		@Override
		public void onRewardedAdOpened() {
			if (trackingListener != null) {
				// The tracking listener's impression event is raised when the ad opens.
				trackingListener.onAdImpression();
			}
		}

		// Called when the rewarded ad has been closed.
		@Override
		public void onRewardedAdClosed() {
			// Reload video for next time
			createAndloadRewardedVideoAd();

			// Clearing the flag first means a later close without a reward shows no toast.
			if (bRewardDone) {
				bRewardDone = false;

				try {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(activity, "Success", Toast.LENGTH_LONG);
							toast.show();
						}
					});
				} catch (Exception ignored) {
				}
			}
		}

		// Called when the rewarded ad has failed to open.
		@Override
		public void onRewardedAdFailedToShow(int errorCode) {
			// Only the base behaviour runs. Nothing is reloaded and the native side is not told.
			super.onRewardedAdFailedToShow(errorCode);
		}

		@Override
		public void onRewardedAdFailedToShow(AdError adError) {
			super.onRewardedAdFailedToShow(adError);
		}
	};

	public RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
		@Override
		public void onRewardedAdLoaded() {
			// RewardedAd ad is now ready to be shown.
			if (mRewardedVideoAd != null) {
				// Only this success path calls NativeVideoSet(true). A failed load (below) leaves
				// the native state as it was, with no retry.
				if (mRewardedVideoAd.isLoaded()) {
					NativeVideoSet(true);
				}
			}
		}

		@Override
		public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
		}
	};
	
	/**
	 * Returns an empty string until the first ad object is created.
	 */
	public String getMediationAdapterClassName() {
		if(mRewardedVideoAd == null) {
			return "";
		} else {
			return mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName();
		}
	}

	public boolean bOpenBiddingComplete = false;

	/**
	 * Each call builds and requests a new ad and drops any previous one, so repeated calls restart
	 * loading.
	 */
	public void setOpenBiddingComplete() {
		bOpenBiddingComplete = true;

		createAndloadRewardedVideoAd();
	}

	/**
	 * Both listeners are optional; when they are null, the callbacks skip them.
	 */
	private MarketTrackingListener trackingListener = null;
	private OnPaidEventListener reward_PaidEventListener = null;

	public void setReward_PaidEventListener(OnPaidEventListener _reward_PaidEventListener) {
		reward_PaidEventListener = _reward_PaidEventListener;
	}

	public void setTrackingListener(MarketTrackingListener l) {
		trackingListener = l;
	}

	/**
	 * onAdImpression fires when the rewarded ad opens, and onAdClicked fires when a reward is
	 * earned.
	 */
	public interface MarketTrackingListener {

		void onAdImpression();

		void onAdClicked();
	}
}
