package internal;

import android.os.IBinder;
import android.os.IInterface;

// Stand-in for the ad SDK's overlay creator stub: only asInterface, which ads.client calls.
public final class RemoteAdOverlayCreatorStub {
    /**
     * util.RemoteLoader creates the creator in this process, so it can only be the binder's local
     * interface; any other binder gives null.
     */
    public static RemoteAdOverlayCreator asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface("internal.RemoteAdOverlayCreator");
        return local instanceof RemoteAdOverlayCreator ? (RemoteAdOverlayCreator) local : null;
    }
}
