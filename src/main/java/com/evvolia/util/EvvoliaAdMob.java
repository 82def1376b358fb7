/*
 * Manages three AdMob placements for one activity: a banner, a middle rectangle and an
 * interstitial. Each create call posts its work to the UI thread. There the ad is built, wired to
 * an AdEvents that forwards impressions, clicks and paid events, and loaded only if
 * bOpenBiddingComplete is already true. setOpenBiddingComplete flips the flag and loads whatever
 * ads exist, so ads made before it load then and ads made after it load at once. Showing toggles
 * the visibility of views already added to the content view.
 */
package com.evvolia.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.OnPaidEventListener;

/**
 * The banner, the rectangle and the full-screen ad. Ads load only after setOpenBiddingComplete;
 * the banner and the rectangle lie over the game's view, hidden until shown. All view work runs
 * on the UI thread.
 */
public class EvvoliaAdMob {
	/** Log tag */
	private static final String TAG = "EvvoliaAdMob";

	private Activity activity;

	private AdView mBannerView;
	private AdView mMiddleView;
	private InterstitialAd mInterstitialAd;

	/**
	 * Starts false. setOpenBiddingComplete sets it to true and loads every ad made so far.
	 */
	public boolean bOpenBiddingComplete = false;

	/**
	 * Each placement has its own tracking and paid listener. Any of them may stay null, and then
	 * that event is dropped.
	 */
	private MarketTrackingListener bannerTrackingListener = null;
	private MarketTrackingListener rectangleTrackingListener = null;
	private MarketTrackingListener fullTrackingListener = null;
	private OnPaidEventListener banner_PaidEventListener = null;
	private OnPaidEventListener rectangle_PaidEventListener = null;
	private OnPaidEventListener full_PaidEventListener = null;

	public EvvoliaAdMob(Activity act) {
		activity = act;
	}

	/**
	 * Makes the banner only where JniMethods.canBanner says it fits.
	 */
	public void createBannerAd(final AdSize size, final int gravity, final String adUnitId, int ver, int orgVer) {
		// When canBanner refuses, mBannerView stays null and bannerOnlyView does nothing.
		if (!JniMethods.canBanner(activity, ver, orgVer)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The field is set only when this posted task runs, not when createBannerAd
				// returns.
				mBannerView = makeAdView(size, gravity, adUnitId, new AdEvents() {
					@Override
					MarketTrackingListener tracking() {
						return bannerTrackingListener;
					}

					@Override
					OnPaidEventListener paid() {
						return banner_PaidEventListener;
					}
				});
			}
		});
	}

	public void createMiddleAd(final AdSize size, final int gravity, final String adUnitId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMiddleView = makeAdView(size, gravity, adUnitId, new AdEvents() {
					@Override
					MarketTrackingListener tracking() {
						return rectangleTrackingListener;
					}

					@Override
					OnPaidEventListener paid() {
						return rectangle_PaidEventListener;
					}
				});
			}
		});
	}

	/**
	 * The full-screen ad loads again after each close.
	 */
	public void createFullAd(final String adUnitId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdEvents events = new AdEvents() {
					@Override
					MarketTrackingListener tracking() {
						return fullTrackingListener;
					}

					@Override
					OnPaidEventListener paid() {
						return full_PaidEventListener;
					}

					@Override
					public void onAdClosed() {
						// Reloading on close keeps one ad ready for the next fullOnlyView, as long
						// as bidding is complete.
						loadFullAd();
					}
				};
				mInterstitialAd = new InterstitialAd(activity);
				mInterstitialAd.setAdUnitId(adUnitId);
				mInterstitialAd.setAdListener(events);
				mInterstitialAd.setOnPaidEventListener(events);
				// Before bidding completes this does nothing, and setOpenBiddingComplete does the
				// first load.
				loadFullAd();
			}
		});
	}

	/**
	 * An ad view over the game's view at that gravity, hidden, loaded if bidding is complete.
	 */
	private AdView makeAdView(AdSize size, int gravity, String adUnitId, AdEvents events) {
		AdView adView = new AdView(activity);
		adView.setAdSize(size);
		adView.setAdUnitId(adUnitId);
		adView.setAdListener(events);
		adView.setOnPaidEventListener(events);
		// Added hidden; only bannerOnlyView or middleOnlyView makes it visible, whether or not it
		// has loaded.
		adView.setVisibility(View.GONE);
		// Placed by gravity in the activity's content layer above the game's view, at its own
		// wrapped size.
		activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		loadAdView(adView);
		return adView;
	}

	private void loadAdView(AdView adView) {
		if (bOpenBiddingComplete && adView != null) {
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	private void loadFullAd() {
		if (bOpenBiddingComplete && mInterstitialAd != null) {
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void setOpenBiddingComplete() {
		// The flag is set on the calling thread before the loads are posted, so a create that runs
		// after this loads its ad itself.
		bOpenBiddingComplete = true;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAdView(mBannerView);
				loadAdView(mMiddleView);
				loadFullAd();
			}
		});
	}

	public void bannerOnlyView(final boolean bShow) {
		// mBannerView is read now, on the caller's thread, so a show that comes before the
		// create's posted task has run finds null and does nothing.
		setShown(mBannerView, bShow);
	}

	public void middleOnlyView(final boolean bShow) {
		setShown(mMiddleView, bShow);
	}

	private void setShown(final AdView adView, final boolean bShow) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					adView.setVisibility(bShow ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Shows the full-screen ad if it has been loaded.
	 */
	public void fullOnlyView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the ad is not loaded yet, or was never made, the call is dropped without
				// waiting.
				if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}

	/**
	 * Only the two views are paused, resumed and destroyed; the interstitial has none of these
	 * calls here.
	 */
	public void pause() {
		if (mBannerView != null) {
			mBannerView.pause();
		}
		if (mMiddleView != null) {
			mMiddleView.pause();
		}
	}

	public void resume() {
		if (mBannerView != null) {
			mBannerView.resume();
		}
		if (mMiddleView != null) {
			mMiddleView.resume();
		}
	}

	public void destroy() {
		if (mBannerView != null) {
			mBannerView.destroy();
		}
		if (mMiddleView != null) {
			mMiddleView.destroy();
		}
	}

	public void setBannerTrackingListener(MarketTrackingListener l) {
		bannerTrackingListener = l;
	}

	public void setRectangleTrackingListener(MarketTrackingListener l) {
		rectangleTrackingListener = l;
	}

	public void setFullTrackingListener(MarketTrackingListener l) {
		fullTrackingListener = l;
	}

	public void setBanner_PaidEventListener(OnPaidEventListener l) {
		banner_PaidEventListener = l;
	}

	public void setRectangle_PaidEventListener(OnPaidEventListener l) {
		rectangle_PaidEventListener = l;
	}

	public void setFull_PaidEventListener(OnPaidEventListener l) {
		full_PaidEventListener = l;
	}

	/**
	 * Hands an ad's impressions, clicks and paid events to its listeners, read when the event
	 * fires, so that one set later still hears them.
	 */
	private abstract class AdEvents extends AdListener implements OnPaidEventListener {
		abstract MarketTrackingListener tracking();

		abstract OnPaidEventListener paid();

		@Override
		public void onAdImpression() {
			if (tracking() != null) {
				tracking().onAdImpression();
			}
		}

		@Override
		public void onAdClicked() {
			if (tracking() != null) {
				tracking().onAdClicked();
			}
		}

		@Override
		public void onPaidEvent(AdValue adValue) {
			if (paid() != null) {
				paid().onPaidEvent(adValue);
			}
		}
	}

	/**
	 * Told of each impression and click of the placement it is set for.
	 */
	public interface MarketTrackingListener {

		void onAdImpression();

		void onAdClicked();
	}
}
