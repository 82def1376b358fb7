/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): one mediation adapter's state.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
	String getDescription();

	int getLatency();
}
