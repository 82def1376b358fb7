/*
 * Drives the ad calls of JniMethods against the activity that GameTest starts, then checks the
 * AdViews on screen, the listeners and the native records. Each test sets tracking listeners that
 * append to heard, so the order of impressions and clicks is compared as one list. The records the
 * native side receives are read from calls, which a test clears before the step it checks.
 */
package com.evvolia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evvolia.GameTest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The banner, the rectangle, the full-screen ad and the rewarded video, as the game calls them. */
public class AdsTest extends GameTest {
	/**
	 * Ad events in arrival order, as "<ad> impression" or "<ad> click". JUnit makes a new instance
	 * for each test, so every test starts with an empty list.
	 */
	private final List<String> heard = new ArrayList<>();

	/**
	 * Lists the AdView children of the content frame in child order. The tests take index 0 as the
	 * banner and index 1 as the rectangle.
	 */
	private List<AdView> adViews() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<AdView> ads = new ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				ads.add((AdView) content.getChildAt(i));
			}
		}
		return ads;
	}

	/**
	 * Turns each callback into one line in heard, labelled with ad.
	 */
	private EvvoliaAdMob.MarketTrackingListener tracking(final String ad) {
		return new EvvoliaAdMob.MarketTrackingListener() {
			public void onAdImpression() {
				heard.add(ad + " impression");
			}

			public void onAdClicked() {
				heard.add(ad + " click");
			}
		};
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp")
	public void bannerAndRectangleShowAndHideOnATallScreen() {
		// On this 720x1280dp screen canBanner answers true and leaves two AdViews, both hidden
		// until they are shown.
		assertTrue(JniMethods.canBanner(activity, 130, 1280));
		List<AdView> ads = adViews();
		assertEquals(2, ads.size());
		AdView banner = ads.get(0), rectangle = ads.get(1);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, rectangle.getVisibility());

		JniMethods.showAd(0);
		JniMethods.showMidAd(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, rectangle.getVisibility());
		JniMethods.hideAd();
		JniMethods.hideMidAd();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, rectangle.getVisibility());

		JniMethods.mxAdmob.setBannerTrackingListener(tracking("banner"));
		banner.performClick();
		assertEquals(Arrays.asList("banner click"), heard);
	}

	@Test
	public void noBannerOnAShortScreen() {
		// The default screen is too short, so both checks fail and only one AdView is added.
		assertFalse(JniMethods.canBanner(activity, 130, 1280));
		assertFalse(JniMethods.canSmartBanner(activity, 130, 1280));
		assertEquals(1, adViews().size());
	}

	@Test
	public void fullScreenAdShowsAndLoadsAgain() {
		JniMethods.mxAdmob.setFullTrackingListener(tracking("full"));
		// Two shows before idle() give a single impression. The third show counts again only after
		// idle() has run the posted work.
		JniMethods.showFullAd();
		JniMethods.showFullAd();
		assertEquals(Arrays.asList("full impression"), heard);
		idle();
		JniMethods.showFullAd();
		assertEquals(Arrays.asList("full impression", "full impression"), heard);
	}

	@Test
	public void rewardedVideoPaysAndLoadsAgain() {
		assertEquals("com.google.ads.mediation.admob.AdMobAdapter", JniMethods.mxAdmobReward.getMediationAdapterClassName());
		// getAdmobRewardState reports the ready video to the native side as NativeVideoSet(true).
		calls.clear();
		JniMethods.getAdmobRewardState();
		assertEquals(Arrays.asList("NativeVideoSet(true)"), calls);

		calls.clear();
		JniMethods.mxAdmobReward.setTrackingListener(new AdmobReward.MarketTrackingListener() {
			public void onAdImpression() {
				heard.add("video impression");
			}

			public void onAdClicked() {
				heard.add("video click");
			}
		});
		// One showVideoAd yields the impression, then the click, and a "Success" toast. After
		// idle(), calls hold the reward of 1, the video marked unset, then set again.
		JniMethods.showVideoAd();
		assertEquals(Arrays.asList("video impression", "video click"), heard);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		JniMethods.getAdmobRewardState();
		idle();
		assertEquals(Arrays.asList("NativeVideoReward(1)", "NativeVideoSet(false)", "NativeVideoSet(true)"), calls);
	}
}
