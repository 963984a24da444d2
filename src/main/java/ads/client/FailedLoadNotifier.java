package ads.client;

import android.os.RemoteException;

import util.AdLog;

final class FailedLoadNotifier
  implements Runnable
{
  final FailedLoadCallback owner;

  FailedLoadNotifier(FailedLoadCallback callback)
  {
    this.owner = callback;
  }

  /**
   * Runs on the main thread. It reports error code 1 to the registered listener, or does nothing
   * when none is set.
   */
  @Override
  public final void run()
  {
    if (AdListenerAdapter.getListener(this.owner.owner) != null)
      try
      {
        AdListenerAdapter.getListener(this.owner.owner).onAdFailedToLoad(1);
        return;
      }
      catch (RemoteException e)
      {
        // A failing listener is logged, not rethrown.
        AdLog.warn("Could not notify onAdFailedToLoad event.", e);
        return;
      }
  }
}
