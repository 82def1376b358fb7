/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): an error on loading.
 */
package com.google.android.gms.ads;

/**
 * No getResponseInfo() here, unlike the SDK's LoadAdError.
 */
public class LoadAdError extends AdError {
}
