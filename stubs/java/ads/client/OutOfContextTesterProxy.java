package ads.client;

import android.os.IBinder;

import internal.BinderProxy;

// Stand-in for the ad SDK's out-of-context tester proxy: only the constructor that
// OutOfContextTesterCreatorFactory calls.
public final class OutOfContextTesterProxy extends BinderProxy {
    OutOfContextTesterProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator");
    }
}
