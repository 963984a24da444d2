/*
 * Supplies the three ways a BrokerCall can produce an ad overlay for one activity: through a
 * remote AdCreator, through a local path, or through a fallback that logs the ad as unavailable
 * and yields null. The local path checks a flag. If the flag is set, it loads an overlay creator
 * from a dynamically loaded module and wraps the overlay it returns. Otherwise it uses the
 * broker's own overlay factory. Failures on the module path are reported through the broker's
 * error reporter and yield null.
 */
package ads.client;

import internal.AdOverlayStub;
import internal.ErrorReporter;
import internal.Flags;
import internal.RemoteAdOverlayCreator;
import internal.RemoteAdOverlayCreatorStub;
import util.RemoteLoadException;
import util.RemoteLoader;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.app.Activity;
import android.os.RemoteException;

final class AdOverlayCreator extends BrokerCall
{
  final Activity activity;
  final ClientApiBroker client;

  AdOverlayCreator(ClientApiBroker broker, Activity activity)
  {
    this.activity = activity;
    this.client = broker;
  }

  @Override
  protected final Object fallback()
  {
    ClientApiBroker.logAdUnavailable(this.activity, "ad_overlay");
    return null;
  }

  @Override
  public final Object callRemote(AdCreator creator)
    throws RemoteException
  {
    return creator.createAdOverlay(ObjectWrapper.wrap(this.activity));
  }

  @Override
  public final Object callLocal()
    throws RemoteException
  {
    Flags.initialize(this.activity);
    if (((Boolean)ClientRegistry.flagReader().read(Flags.CHIMERA_AD_OVERLAY)).booleanValue())
    {
      // Load the overlay creator from the dynamically loaded module
      try
      {
        IObjectWrapper wrappedActivity = ObjectWrapper.wrap(this.activity);
        return AdOverlayStub.asInterface(((RemoteAdOverlayCreator)RemoteLoader.load(this.activity, "com.google.android.gms.ads.ChimeraAdOverlayCreatorImpl", RemoteAdOverlayCreatorStub::asInterface)).newAdOverlay(wrappedActivity));
      }
      catch (RemoteLoadException e)
      {
        // A new reporter built from the application context is stored on the broker before the
        // report, so the report call that follows uses it; the three catch blocks differ only in
        // the exception type they catch.
        ClientApiBroker.setErrorReporter(this.client, ErrorReporter.forContext(this.activity.getApplicationContext()));
        ClientApiBroker.getErrorReporter(this.client).report(e, "ClientApiBroker.createAdOverlay");
        return null;
      }
      catch (RemoteException e)
      {
        ClientApiBroker.setErrorReporter(this.client, ErrorReporter.forContext(this.activity.getApplicationContext()));
        ClientApiBroker.getErrorReporter(this.client).report(e, "ClientApiBroker.createAdOverlay");
        return null;
      }
      catch (NullPointerException e)
      {
        ClientApiBroker.setErrorReporter(this.client, ErrorReporter.forContext(this.activity.getApplicationContext()));
        ClientApiBroker.getErrorReporter(this.client).report(e, "ClientApiBroker.createAdOverlay");
        return null;
      }
    }
    // Reached when the flag is false; exceptions from the overlay factory are not caught here.
    return ClientApiBroker.getOverlayFactory(this.client).createOverlay(this.activity);
  }
}
