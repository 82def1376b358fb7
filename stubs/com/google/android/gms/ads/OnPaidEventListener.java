/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): hears paid events.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
	void onPaidEvent(AdValue adValue);
}
