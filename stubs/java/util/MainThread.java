package util;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the ad SDK's main-thread holder: the handler that ads.client posts to.
public final class MainThread {
    public static final Handler handler = new Handler(Looper.getMainLooper());
}
