/*
 * Acts as an ad-loader builder whose setters all discard their arguments except setAdListener,
 * which stores the listener. Both build and createAdLoader return a FailedLoadCallback tied to
 * this adapter. FailedLoadNotifier reads the stored listener through getListener when it runs, not
 * when the loader is built, so the failure goes to whichever listener is set at that moment.
 */
package ads.client;

import android.os.RemoteException;

import internal.AppInstallAdListener;
import internal.BannerViewListener;
import internal.ContentAdListener;
import internal.CustomClickListener;
import internal.CustomTemplateListener;
import internal.InstreamAdConfig;
import internal.MediaOptions;
import internal.NativeAdOptions;
import internal.UnifiedAdListener;
import options.AdViewOptions;
import options.ManagerViewOptions;

public final class AdListenerAdapter extends AdLoaderBuilderStub
{
  /**
   * Null until setAdListener is called; while it is null, the failure notifier does nothing.
   */
  private AdListenerCallback listener;

  // Gives the failure notifier access to the registered listener.
  static AdListenerCallback getListener(AdListenerAdapter adapter)
  {
    return adapter.listener;
  }

  @Override
  public final void setUnifiedAdListener(UnifiedAdListener adListener)
    throws RemoteException
  {
  }

  @Override
  public final void setContentAdListener(ContentAdListener adListener)
    throws RemoteException
  {
  }

  @Override
  public final void setAppInstallAdListener(AppInstallAdListener adListener)
    throws RemoteException
  {
  }

  @Override
  public final void setBannerViewListener(BannerViewListener viewListener, AdSizeParcel adSize)
    throws RemoteException
  {
  }

  /**
   * Returns a new loader on each call, but every loader shares this adapter, so all of them report
   * to the same listener.
   */
  public final AdLoader createAdLoader()
  {
    return new FailedLoadCallback(this);
  }

  @Override
  public final void setAdListener(AdListenerCallback adListener)
    throws RemoteException
  {
    // Overwrites any earlier listener; passing null silences later failure notifications.
    this.listener = adListener;
  }

  @Override
  public final void setCorrelationIdProvider(CorrelationIdProviderProxy provider)
    throws RemoteException
  {
  }

  @Override
  public final void setAdViewOptions(AdViewOptions viewOptions)
    throws RemoteException
  {
  }

  @Override
  public final AdLoader build()
    throws RemoteException
  {
    return new FailedLoadCallback(this);
  }

  @Override
  public final void setManagerViewOptions(ManagerViewOptions viewOptions)
    throws RemoteException
  {
  }

  @Override
  public final void setNativeAdOptions(NativeAdOptions adOptions)
    throws RemoteException
  {
  }

  @Override
  public final void setCustomTemplateListeners(String templateId, CustomTemplateListener templateListener, CustomClickListener clickListener)
    throws RemoteException
  {
  }

  @Override
  public final void setInstreamAdConfig(InstreamAdConfig config)
    throws RemoteException
  {
  }

  @Override
  public final void setMediaOptions(MediaOptions mediaOptions)
    throws RemoteException
  {
  }
}
