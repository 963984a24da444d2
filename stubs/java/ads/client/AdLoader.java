package ads.client;

import android.os.RemoteException;

// Stand-in for the ad SDK's ad loader: only the calls that ads.client implements.
public interface AdLoader {
    void loadAd(AdRequestParcel request) throws RemoteException;

    void loadAds(AdRequestParcel request, int count) throws RemoteException;

    String getMediationAdapterClassName() throws RemoteException;

    String getResponseId() throws RemoteException;

    boolean isLoading() throws RemoteException;
}
