/*
 * Stand-in for Google Mobile Ads (not served here; no ad service is reached): the value of one paid
 * event; nothing here reads it.
 */
package com.google.android.gms.ads;

/**
 * Empty; the library's AdValue carries value micros, a currency code and a precision.
 */
public final class AdValue {
}
