package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import internal.BinderProxy;

// Stand-in for the ad SDK's app event listener proxy: code 1 with name then info, as
// AppEventListenerStub reads them.
final class AppEventListenerProxy extends BinderProxy implements AppEventListener {
    AppEventListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAppEventListener");
    }

    @Override
    public void onAppEvent(String name, String info) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(name);
        data.writeString(info);
        call(1, data).recycle();
    }
}
