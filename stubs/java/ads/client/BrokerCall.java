package ads.client;

import android.os.RemoteException;

// Stand-in for the ad SDK's broker call: the three ways AdOverlayCreator gets its result.
abstract class BrokerCall {
    /** Result when neither way is available. */
    protected abstract Object fallback();

    public abstract Object callRemote(AdCreator creator) throws RemoteException;

    public abstract Object callLocal() throws RemoteException;
}
