package ads.client;

import internal.AdOverlay;
import internal.AdapterCreator;
import internal.InterstitialAdManager;
import wrapper.WrappedObject;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote factory for ad managers. Every context is wrapped for passing across the binder, and
 * version is passed through unchanged.
 */
public interface AdCreator extends IInterface
{
  /**
   * Banner managers take an ad unit id, while the rewarded and interstitial managers below do not.
   */
  BannerAdManager createBannerAdManager(WrappedObject context, String adUnitId, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  AdViewFactory createAdViewFactory(WrappedObject context, int version)
    throws RemoteException;

  InterstitialAdManager createInterstitialAdManager(WrappedObject context, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  RewardedAdManager createRewardedAdManager(WrappedObject context, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  AdOverlay createAdOverlay(WrappedObject activity)
    throws RemoteException;

  /**
   * These variants also take an ad size and an ad unit id.
   */
  AdManager createRewardedAd(WrappedObject context, AdSizeParcel adSize, String adUnitId, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  AdManager createInterstitialAd(WrappedObject context, AdSizeParcel adSize, String adUnitId, AdapterCreator adapterCreator, int version)
    throws RemoteException;

  /**
   * Search managers take no adapter creator.
   */
  AdManager createSearchAdManager(WrappedObject context, AdSizeParcel adSize, String adUnitId, int version)
    throws RemoteException;
}
