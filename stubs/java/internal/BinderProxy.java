package internal;

import ads.client.AdErrorParcel;
import ads.client.VersionInfoParcel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Stand-in for the ad SDK's binder proxy base: calls go out through transact on the remote binder,
// each with the interface token first, and an exception in the reply is rethrown.
// FullScreenContentCallbackProxy and LiteSdkInfoProxy declare none of their interface's calls, so
// those calls are here, with the codes their stubs dispatch.
public abstract class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** A new data parcel that starts with the interface token. */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends data (recycled here) under code; the caller reads and recycles the reply. */
    protected Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        call(code, data).recycle();
    }

    // FullScreenContentCallback

    public void onAdFailedToShowFullScreenContent(AdErrorParcel error) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeTypedObject(data, error);
        callVoid(1, data);
    }

    public void onAdClicked() throws RemoteException {
        callVoid(2, obtainData());
    }

    public void onAdImpression() throws RemoteException {
        callVoid(3, obtainData());
    }

    public void onAdShowedFullScreenContent() throws RemoteException {
        callVoid(4, obtainData());
    }

    public void onAdDismissedFullScreenContent() throws RemoteException {
        callVoid(5, obtainData());
    }

    // LiteSdkInfo

    public VersionInfoParcel getLiteSdkVersion() throws RemoteException {
        Parcel reply = call(1, obtainData());
        try {
            return ParcelHelper.readTypedObject(reply, VersionInfoParcel.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    public AdapterCreator getAdapterCreator() throws RemoteException {
        Parcel reply = call(2, obtainData());
        IBinder creator = reply.readStrongBinder();
        reply.recycle();
        // AdapterCreator has no calls, so one from another process is just its binder.
        return creator == null || creator instanceof AdapterCreator ? (AdapterCreator) creator : () -> creator;
    }
}
