/*
 * Client-side wrapper that binds a remote binder to the full-screen content callback descriptor.
 */
package ads.client;

import android.os.IBinder;

import internal.BinderProxy;

public final class FullScreenContentCallbackProxy extends BinderProxy
  implements FullScreenContentCallback
{
  FullScreenContentCallbackProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.client.IFullScreenContentCallback");
  }
}
