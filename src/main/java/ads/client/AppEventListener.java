/*
 * Declares a binder callback that receives an app event as a name and an info string.
 */
package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface AppEventListener extends IInterface
{
  void onAppEvent(String name, String info)
    throws RemoteException;
}
