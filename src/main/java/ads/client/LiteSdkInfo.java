/*
 * Declares a binder interface exposing the lite SDK's version and its AdapterCreator.
 */
package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

import internal.AdapterCreator;

public interface LiteSdkInfo extends IInterface
{
  AdapterCreator getAdapterCreator()
    throws RemoteException;

  VersionInfoParcel getLiteSdkVersion()
    throws RemoteException;
}
