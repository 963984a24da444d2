// Stand-in for the Google Mobile Ads SDK's MobileAds (see AdError.java): there is no ad service to
// initialise or configure.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
