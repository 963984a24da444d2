package ads.client;

import android.os.RemoteException;

// Stand-in for the ad SDK's ad listener callback: only the call that ads.client makes.
public interface AdListenerCallback {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
