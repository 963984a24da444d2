/*
 * Wraps a remote binder under the correlation-id provider descriptor and adds no methods of its
 * own.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;

import internal.BinderProxy;

public final class CorrelationIdProviderProxy extends BinderProxy
  implements IInterface
{
  CorrelationIdProviderProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
  }
}
