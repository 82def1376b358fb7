/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): an ad request.
 * No ad is fetched, so the test devices are not kept.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
