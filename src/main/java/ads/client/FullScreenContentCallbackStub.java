/*
 * Decodes incoming full-screen callback transactions and calls the matching method on the
 * subclass.
 */
package ads.client;

import android.os.Parcel;
import android.os.RemoteException;

import internal.BinderStub;
import internal.ParcelHelper;

public abstract class FullScreenContentCallbackStub extends BinderStub
  implements FullScreenContentCallback
{
  public FullScreenContentCallbackStub()
  {
    super("com.google.android.gms.ads.internal.client.IFullScreenContentCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Codes 1 to 5 each map to one callback and end with writeNoException and true; only code 1
    // carries data, an AdErrorParcel checked for trailing bytes, and an unknown code returns false
    // with nothing written.
    switch (code)
    {
    default:
      return false;
    case 1:
      AdErrorParcel error = ParcelHelper.readTypedObject(data, AdErrorParcel.CREATOR);
      ParcelHelper.enforceNoDataAvailable(data);
      onAdFailedToShowFullScreenContent(error);
      break;
    case 5:
      onAdDismissedFullScreenContent();
      break;
    case 4:
      onAdShowedFullScreenContent();
      break;
    case 3:
      onAdImpression();
      break;
    case 2:
      onAdClicked();
    }
    reply.writeNoException();
    return true;
  }
}
