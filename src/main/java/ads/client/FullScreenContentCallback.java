package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Full-screen lifecycle events. The stub's codes are 1 failed to show, 2 clicked, 3 impression, 4
 * showed and 5 dismissed.
 */
public abstract interface FullScreenContentCallback extends IInterface
{
  public abstract void onAdDismissedFullScreenContent()
    throws RemoteException;

  public abstract void onAdShowedFullScreenContent()
    throws RemoteException;

  public abstract void onAdImpression()
    throws RemoteException;

  public abstract void onAdClicked()
    throws RemoteException;

  public abstract void onAdFailedToShowFullScreenContent(AdErrorParcel error)
    throws RemoteException;
}
