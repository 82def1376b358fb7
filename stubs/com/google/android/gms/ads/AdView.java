/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): a banner or rectangle
 * slot, drawn as a plain grey box of the ad's size. A load succeeds, posted, and counts one
 * impression with a paid event; a click reaches the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private AdListener adListener;
	private OnPaidEventListener paidEventListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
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
	 * No onAdLoaded is ever sent, though the library calls it when a load succeeds.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				if (adListener != null) {
					adListener.onAdImpression();
				}
				if (paidEventListener != null) {
					paidEventListener.onPaidEvent(new AdValue());
				}
			}
		});
	}

	@Override
	public boolean performClick() {
		if (adListener != null) {
			adListener.onAdClicked();
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
	}

	/**
	 * Empty here, as is resume; the library's pause and resume hold and restart the ad's extra
	 * processing.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
	}
}
