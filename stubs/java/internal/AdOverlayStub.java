package internal;

import android.os.IBinder;
import android.os.IInterface;

// Stand-in for the ad SDK's ad overlay stub: only asInterface, which ads.client calls.
public final class AdOverlayStub {
    public static AdOverlay asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("internal.AdOverlay");
        // AdOverlay has no calls, so an overlay from another process is just its binder.
        return local instanceof AdOverlay ? (AdOverlay) local : () -> binder;
    }
}
