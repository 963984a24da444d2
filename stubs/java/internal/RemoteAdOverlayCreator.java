package internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

// Stand-in for the ad SDK's overlay creator in the runtime-loaded module: only the call that
// ads.client makes. It returns the overlay's binder.
public interface RemoteAdOverlayCreator extends IInterface {
    IBinder newAdOverlay(IObjectWrapper activity) throws RemoteException;
}
