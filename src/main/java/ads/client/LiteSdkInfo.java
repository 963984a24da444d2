package ads.client;

import android.os.IInterface;
import android.os.RemoteException;

import internal.AdapterCreator;

/**
 * Exposes the lite SDK version and its adapter creator across a binder.
 */
public abstract interface LiteSdkInfo extends IInterface
{
  public abstract AdapterCreator getAdapterCreator()
    throws RemoteException;

  public abstract VersionInfoParcel getLiteSdkVersion()
    throws RemoteException;
}
