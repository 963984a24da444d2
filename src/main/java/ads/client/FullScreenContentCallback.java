/*
 * Declares binder callbacks for a full-screen ad's lifecycle: shown, impression, click, dismissal,
 * and failure to show, which carries an AdErrorParcel.
 */
package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface FullScreenContentCallback extends IInterface
{
  void onAdDismissedFullScreenContent()
    throws RemoteException;

  void onAdShowedFullScreenContent()
    throws RemoteException;

  void onAdImpression()
    throws RemoteException;

  void onAdClicked()
    throws RemoteException;

  void onAdFailedToShowFullScreenContent(AdErrorParcel error)
    throws RemoteException;
}
