package ads.client;

import android.app.Activity;
import android.content.Context;

import internal.AdOverlay;
import internal.ErrorReporter;
import util.AdLog;

// Stand-in for the ad SDK's client API broker: only the members that AdOverlayCreator calls, plus
// a constructor to give it its overlay factory.
public final class ClientApiBroker {
    /** Makes an overlay for an activity in this process. */
    public interface OverlayFactory {
        AdOverlay createOverlay(Activity activity);
    }

    private final OverlayFactory overlayFactory;
    private ErrorReporter errorReporter;

    public ClientApiBroker(OverlayFactory overlayFactory) {
        this.overlayFactory = overlayFactory;
    }

    static void logAdUnavailable(Context context, String adType) {
        AdLog.error("Ad type " + adType + " is unavailable.");
    }

    static OverlayFactory getOverlayFactory(ClientApiBroker broker) {
        return broker.overlayFactory;
    }

    static ErrorReporter getErrorReporter(ClientApiBroker broker) {
        return broker.errorReporter;
    }

    static void setErrorReporter(ClientApiBroker broker, ErrorReporter reporter) {
        broker.errorReporter = reporter;
    }
}
