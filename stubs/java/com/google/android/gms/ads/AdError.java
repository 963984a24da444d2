// Stand-in for the Google Mobile Ads SDK's AdError: the served SDK (19.0.1) lacks this API and the
// newer one cannot be had here. Only what the app calls.
package com.google.android.gms.ads;

/**
 * No getCode, getMessage or getDomain, which the SDK's AdError has.
 */
public class AdError {
}
