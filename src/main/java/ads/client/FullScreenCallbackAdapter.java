/*
 * Implements the full-screen ad manager interface without doing any ad work. loadAd logs that
 * Google Play services is missing or out of date, posts a FullScreenFailureNotifier to the
 * main-thread handler and returns false. setAdListener stores the listener that the notifier later
 * reads. The other setters and lifecycle calls take no action, and the getters report an absent or
 * empty state, so callers see a manager that never loads, is never ready and has no size, view,
 * response or listener to return.
 */
package ads.client;

import internal.CustomRenderer;
import internal.MetadataListener;
import internal.PurchaseHandler;
import internal.PurchaseListener;
import internal.RewardedVideoListener;
import util.AdLog;
import util.MainThread;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.Bundle;

public final class FullScreenCallbackAdapter extends AdManagerStub
{
  /**
   * Read by FullScreenFailureNotifier when it runs, not when loadAd is called, so a listener set
   * in between still receives the failure.
   */
  private AdListenerCallback listener;

  // Gives the failure notifier access to the registered listener.
  static AdListenerCallback getListener(FullScreenCallbackAdapter adapter)
  {
    return adapter.listener;
  }

  @Override
  public final boolean loadAd(AdRequestParcel request)
  {
    AdLog.error("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
    // Each call posts its own notifier, so two loadAd calls give the listener two failure
    // callbacks.
    MainThread.handler.post(new FullScreenFailureNotifier(this));
    return false;
  }

  @Override
  public final void destroy()
  {
  }

  @Override
  public final void setPurchaseListener(PurchaseListener purchaseListener)
  {
  }

  @Override
  public final void pause()
  {
  }

  @Override
  public final void attachContainer(IObjectWrapper container)
  {
  }

  @Override
  public final void resume()
  {
  }

  @Override
  public final void setMetadataListener(MetadataListener metadataListener)
  {
  }

  @Override
  public final void setAdClickListener(AdClickListener clickListener)
  {
  }

  /**
   * Takes no action with either argument; only loadAd leads to a failure notification.
   */
  @Override
  public final void loadAdWithCallback(AdRequestParcel request, AdLoadCallback callback)
  {
  }

  @Override
  public final void setAdSize(AdSizeParcel adSize)
  {
  }

  @Override
  public final void setVideoOptions(VideoOptions videoOptions)
  {
  }

  @Override
  public final void setPaidEventListener(PaidEventListener paidEventListener)
  {
  }

  @Override
  public final AdListenerCallback getAdListener()
  {
    // Returns null even when setAdListener has stored a listener; the stored listener is read only
    // through getListener.
    return null;
  }

  @Override
  public final void setManualImpressionsEnabled(boolean enabled)
  {
  }

  @Override
  public final AdSizeParcel getAdSize()
  {
    return null;
  }

  @Override
  public final void setPurchaseHandler(PurchaseHandler purchaseHandler, String productId)
  {
  }

  @Override
  public final boolean isLoading()
  {
    return false;
  }

  @Override
  public final Bundle getAdMetadata()
  {
    // Returns a fresh empty Bundle rather than null, so callers get a non-null object to read
    // from.
    return new Bundle();
  }

  @Override
  public final ResponseInfo getResponseInfo()
  {
    return null;
  }

  @Override
  public final VideoController getVideoController()
  {
    return null;
  }

  @Override
  public final AppEventListener getAppEventListener()
  {
    return null;
  }

  @Override
  public final IObjectWrapper getWrappedView()
  {
    return null;
  }

  @Override
  public final void setCustomRenderer(CustomRenderer renderer)
  {
  }

  @Override
  public final void setRewardedVideoListener(RewardedVideoListener rewardedListener)
  {
  }

  @Override
  public final void setFullScreenOptions(FullScreenOptions fullScreenOptions)
  {
  }

  @Override
  public final void setUserId(String userId)
  {
  }

  @Override
  public final void setAdUnitId(String adUnitId)
  {
  }

  @Override
  public final boolean isReady()
  {
    // Always false, consistent with loadAd never succeeding.
    return false;
  }

  @Override
  public final void stopLoading()
  {
  }

  @Override
  public final void setImpressionListener(ImpressionListener impressionListener)
  {
  }

  @Override
  public final String getAdUnitId()
  {
    return null;
  }

  @Override
  public final String getMediationAdapterClassName()
  {
    return null;
  }

  @Override
  public final void setAdMetadataListener(AdMetadataListener metadataListener)
  {
  }

  @Override
  public final void setAppEventListener(AppEventListener appEventListener)
  {
  }

  @Override
  public final String getResponseId()
  {
    return null;
  }

  @Override
  public final boolean isImmersiveMode()
  {
    return false;
  }

  @Override
  public final void setFullScreenContentCallback(FullScreenContentCallback callback)
  {
  }

  @Override
  public final void setImmersiveMode(boolean immersive)
  {
  }

  @Override
  public final void showInterstitial()
  {
  }

  @Override
  public final void setCorrelationIdProvider(CorrelationIdProviderProxy provider)
  {
  }

  @Override
  public final void setAdListener(AdListenerCallback adListener)
  {
    // Replaces any earlier listener; null makes later failure notifications do nothing.
    this.listener = adListener;
  }
}
