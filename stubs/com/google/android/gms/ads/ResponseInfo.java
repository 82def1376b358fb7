/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): names the adapter
 * that served a loaded ad.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
	private final String mediationAdapterClassName;

	public ResponseInfo(String mediationAdapterClassName) {
		this.mediationAdapterClassName = mediationAdapterClassName;
	}

	public String getMediationAdapterClassName() {
		return mediationAdapterClassName;
	}
}
