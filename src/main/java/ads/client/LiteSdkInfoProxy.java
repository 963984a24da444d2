/*
 * Client-side wrapper that binds a remote binder to the lite SDK info descriptor.
 */
package ads.client;

import android.os.IBinder;

import internal.BinderProxy;

public final class LiteSdkInfoProxy extends BinderProxy
  implements LiteSdkInfo
{
  LiteSdkInfoProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.client.ILiteSdkInfo");
  }
}
