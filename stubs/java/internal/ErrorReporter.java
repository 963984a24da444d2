package internal;

import android.content.Context;

import util.AdLog;

// Stand-in for the ad SDK's error reporter: only the members that ads.client calls. Reports go to
// the log.
public final class ErrorReporter {
    public static ErrorReporter forContext(Context context) {
        return new ErrorReporter();
    }

    public void report(Throwable error, String where) {
        AdLog.warn("Error in " + where, error);
    }
}
