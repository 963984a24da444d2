package util;

import android.util.Log;

// Stand-in for the ad SDK's logger: only the members that ads.client calls.
public final class AdLog {
    private static final String TAG = "Ads";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
