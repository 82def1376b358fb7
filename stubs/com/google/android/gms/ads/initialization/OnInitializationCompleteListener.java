/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): hears that
 * initialisation completed.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
