/*
 * Receives app events over binder and forwards them to the subclass's onAppEvent.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import internal.BinderStub;
import internal.ParcelHelper;

public abstract class AppEventListenerStub extends BinderStub
  implements AppEventListener
{
  public AppEventListenerStub()
  {
    super("com.google.android.gms.ads.internal.client.IAppEventListener");
  }

  /**
   * Returns the in-process implementation when the binder has one registered under the descriptor,
   * so no proxy is needed; otherwise it wraps the binder in AppEventListenerProxy.
   */
  public static AppEventListener asInterface(IBinder binder)
  {
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
    if (localInterface instanceof AppEventListener)
      return (AppEventListener)localInterface;
    return new AppEventListenerProxy(binder);
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Transaction 1 carries two strings, read in the order name then info, and leftover data is
    // rejected before the call; any other code returns false to mark it unhandled.
    if (code == 1)
    {
      String name = data.readString();
      String info = data.readString();
      ParcelHelper.enforceNoDataAvailable(data);
      onAppEvent(name, info);
      reply.writeNoException();
      return true;
    }
    return false;
  }
}
