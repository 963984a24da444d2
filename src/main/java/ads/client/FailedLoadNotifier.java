/*
 * Posted to the main-thread handler, it reports onAdFailedToLoad with code 1 to the adapter's
 * listener. When no listener is set it does nothing, and a RemoteException from the listener is
 * only logged as a warning.
 */
package ads.client;

import android.os.RemoteException;

import util.AdLog;

final class FailedLoadNotifier
  implements Runnable
{
  final FailedLoadCallback loader;

  FailedLoadNotifier(FailedLoadCallback loader)
  {
    this.loader = loader;
  }

  @Override
  public final void run()
  {
    if (AdListenerAdapter.getListener(this.loader.adapter) != null)
      try
      {
        AdListenerAdapter.getListener(this.loader.adapter).onAdFailedToLoad(1);
        return;
      }
      catch (RemoteException e)
      {
        AdLog.warn("Could not notify onAdFailedToLoad event.", e);
        return;
      }
  }
}
