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

// Stand-in for the ad SDK's ad loader builder stub: only the calls that AdListenerAdapter
// implements.
public abstract class AdLoaderBuilderStub {
    public abstract AdLoader build() throws RemoteException;

    public abstract void setAdListener(AdListenerCallback adListener) throws RemoteException;

    public abstract void setUnifiedAdListener(UnifiedAdListener adListener) throws RemoteException;

    public abstract void setContentAdListener(ContentAdListener adListener) throws RemoteException;

    public abstract void setAppInstallAdListener(AppInstallAdListener adListener) throws RemoteException;

    public abstract void setBannerViewListener(BannerViewListener viewListener, AdSizeParcel adSize) throws RemoteException;

    public abstract void setCustomTemplateListeners(String templateId, CustomTemplateListener templateListener, CustomClickListener clickListener) throws RemoteException;

    public abstract void setCorrelationIdProvider(CorrelationIdProviderProxy provider) throws RemoteException;

    public abstract void setAdViewOptions(AdViewOptions viewOptions) throws RemoteException;

    public abstract void setManagerViewOptions(ManagerViewOptions viewOptions) throws RemoteException;

    public abstract void setNativeAdOptions(NativeAdOptions adOptions) throws RemoteException;

    public abstract void setInstreamAdConfig(InstreamAdConfig config) throws RemoteException;

    public abstract void setMediaOptions(MediaOptions mediaOptions) throws RemoteException;
}
