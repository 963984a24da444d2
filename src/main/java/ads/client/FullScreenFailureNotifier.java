/*
 * Posted to the main-thread handler after loadAd, it reports onAdFailedToLoad with code 1 if the
 * adapter has a listener at that moment; a RemoteException is logged as a warning, not rethrown.
 */
package ads.client;

import android.os.RemoteException;

import util.AdLog;

final class FullScreenFailureNotifier
  implements Runnable
{
  final FullScreenCallbackAdapter adapter;

  FullScreenFailureNotifier(FullScreenCallbackAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    if (FullScreenCallbackAdapter.getListener(this.adapter) != null)
      try
      {
        FullScreenCallbackAdapter.getListener(this.adapter).onAdFailedToLoad(1);
        return;
      }
      catch (RemoteException e)
      {
        AdLog.warn("Could not notify onAdFailedToLoad event.", e);
        return;
      }
  }
}
