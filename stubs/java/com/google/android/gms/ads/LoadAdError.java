// Stand-in for the Google Mobile Ads SDK's LoadAdError (see AdError.java).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** No ad service is reachable here: every load ends with this code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
