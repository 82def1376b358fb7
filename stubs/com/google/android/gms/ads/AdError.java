/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): an ad error.
 */
package com.google.android.gms.ads;

/**
 * Empty; the library's AdError carries a code, a message and a domain.
 */
public class AdError {
}
