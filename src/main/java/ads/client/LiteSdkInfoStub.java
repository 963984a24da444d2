/*
 * Serves lite SDK info over binder: code 1 returns the version and code 2 returns the adapter
 * creator.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import internal.AdapterCreator;
import internal.BinderStub;
import internal.ParcelHelper;

public abstract class LiteSdkInfoStub extends BinderStub
  implements LiteSdkInfo
{
  public LiteSdkInfoStub()
  {
    super("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
  }

  public static LiteSdkInfo asInterface(IBinder binder)
  {
    // A null binder yields null rather than a proxy; an in-process implementation is returned
    // directly.
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.ILiteSdkInfo");
    if (localInterface instanceof LiteSdkInfo)
      return (LiteSdkInfo)localInterface;
    return new LiteSdkInfoProxy(binder);
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Any code other than 1 or 2 returns false with nothing written; if a getter throws, the
    // exception leaves before writeNoException, so nothing is written to the reply here.
    if (code != 1)
    {
      if (code != 2)
        return false;
      AdapterCreator adapterCreator = getAdapterCreator();
      reply.writeNoException();
      ParcelHelper.writeStrongInterface(reply, adapterCreator);
      return true;
    }
    VersionInfoParcel liteSdkVersion = getLiteSdkVersion();
    reply.writeNoException();
    // The version is written as a typed parcelable, while the adapter creator goes out as a strong
    // binder interface.
    ParcelHelper.writeTypedObject(reply, liteSdkVersion);
    return true;
  }
}
