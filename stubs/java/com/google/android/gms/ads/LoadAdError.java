// Stand-in for the Google Mobile Ads SDK's LoadAdError (see AdError.java). No ad service is
// reachable here: every load ends with this error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
