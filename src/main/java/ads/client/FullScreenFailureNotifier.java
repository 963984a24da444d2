package ads.client;

import android.os.RemoteException;

import util.AdLog;

final class FullScreenFailureNotifier
  implements Runnable
{
  final FullScreenCallbackAdapter owner;

  FullScreenFailureNotifier(FullScreenCallbackAdapter adapter)
  {
    this.owner = adapter;
  }

  /**
   * Reports code 1 on the main thread only if a listener is set. A RemoteException is logged, not
   * rethrown.
   */
  @Override
  public final void run()
  {
    if (FullScreenCallbackAdapter.getListener(this.owner) != null)
      try
      {
        FullScreenCallbackAdapter.getListener(this.owner).onAdFailedToLoad(1);
        return;
      }
      catch (RemoteException e)
      {
        AdLog.warn("Could not notify onAdFailedToLoad event.", e);
        return;
      }
  }
}
