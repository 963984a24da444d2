/*
 * Converts a raw binder into an OutOfContextTesterProxy for the tester-creator descriptor, passing
 * null through as null.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;

import util.BinderConverter;

public final class OutOfContextTesterCreatorFactory
  implements BinderConverter
{
  @Override
  public final Object convert(Object binder)
  {
    if (binder == null)
      return null;
    // The argument must be an IBinder or the cast throws; a local object is reused only if it is
    // already an OutOfContextTesterProxy, otherwise a new proxy wraps the binder.
    IInterface localInterface = ((IBinder)binder).queryLocalInterface("com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator");
    if (localInterface instanceof OutOfContextTesterProxy)
      return (OutOfContextTesterProxy)localInterface;
    return new OutOfContextTesterProxy((IBinder)binder);
  }
}
