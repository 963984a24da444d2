/*
 * Declares a binder interface of factory calls, each of which throws RemoteException and builds a
 * manager or an overlay from a wrapped context. Most calls also take an int version, and the
 * banner, interstitial, rewarded and ad-manager calls take an AdapterCreator as well;
 * AdOverlayCreator is one caller, using createAdOverlay.
 */
package ads.client;

import internal.AdOverlay;
import internal.AdapterCreator;
import internal.InterstitialAdManager;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdCreator extends IInterface
{
  BannerAdManager createBannerAdManager(IObjectWrapper context, String adUnitId, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  AdViewFactory createAdViewFactory(IObjectWrapper context, int version)
    throws RemoteException;

  InterstitialAdManager createInterstitialAdManager(IObjectWrapper context, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  RewardedAdManager createRewardedAdManager(IObjectWrapper context, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  /**
   * The only call without a version argument; it takes a wrapped activity rather than a general
   * context.
   */
  AdOverlay createAdOverlay(IObjectWrapper activity)
    throws RemoteException;

  AdManager createRewardedAd(IObjectWrapper context, AdSizeParcel adSize, String adUnitId, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  AdManager createInterstitialAd(IObjectWrapper context, AdSizeParcel adSize, String adUnitId, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  AdManager createSearchAdManager(IObjectWrapper context, AdSizeParcel adSize, String adUnitId, int version)
    throws RemoteException;
}
