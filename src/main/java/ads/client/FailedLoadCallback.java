/*
 * Logs the missing-services error and posts one FailedLoadNotifier to the main-thread handler per
 * load call; the query methods report no adapter class, no response id and not loading.
 */
package ads.client;

import android.os.RemoteException;

import util.AdLog;
import util.MainThread;

// Loader used when Google Play services is unavailable: every load fails asynchronously.
final class FailedLoadCallback extends AdLoaderStub
{
  final AdListenerAdapter adapter;

  FailedLoadCallback(AdListenerAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void loadAds(AdRequestParcel request, int count)
    throws RemoteException
  {
    AdLog.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
    MainThread.handler.post(new FailedLoadNotifier(this));
  }

  @Override
  public final void loadAd(AdRequestParcel request)
    throws RemoteException
  {
    // Delegates with a count of 1, which loadAds ignores anyway.
    loadAds(request, 1);
  }

  @Override
  public final String getMediationAdapterClassName()
    throws RemoteException
  {
    return null;
  }

  @Override
  public final String getResponseId()
    throws RemoteException
  {
    return null;
  }

  @Override
  public final boolean isLoading()
    throws RemoteException
  {
    return false;
  }
}
