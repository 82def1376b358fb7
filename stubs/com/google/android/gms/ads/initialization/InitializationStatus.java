/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): the adapters' states
 * once initialisation completes.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
	Map<String, AdapterStatus> getAdapterStatusMap();
}
