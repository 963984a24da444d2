package ads.client;

import android.os.Bundle;

import internal.CustomRenderer;
import internal.MetadataListener;
import internal.PurchaseHandler;
import internal.PurchaseListener;
import internal.RewardedVideoListener;
import com.google.android.gms.dynamic.IObjectWrapper;

// Stand-in for the ad SDK's ad manager: only the calls that FullScreenCallbackAdapter implements.
public interface AdManager {
    boolean loadAd(AdRequestParcel request);

    void loadAdWithCallback(AdRequestParcel request, AdLoadCallback callback);

    boolean isLoading();

    boolean isReady();

    void stopLoading();

    void showInterstitial();

    void destroy();

    void pause();

    void resume();

    void attachContainer(IObjectWrapper container);

    IObjectWrapper getWrappedView();

    void setAdListener(AdListenerCallback adListener);

    AdListenerCallback getAdListener();

    void setAdSize(AdSizeParcel adSize);

    AdSizeParcel getAdSize();

    void setAdUnitId(String adUnitId);

    String getAdUnitId();

    void setUserId(String userId);

    void setManualImpressionsEnabled(boolean enabled);

    void setImmersiveMode(boolean immersive);

    boolean isImmersiveMode();

    void setAppEventListener(AppEventListener appEventListener);

    AppEventListener getAppEventListener();

    void setAdClickListener(AdClickListener clickListener);

    void setAdMetadataListener(AdMetadataListener metadataListener);

    Bundle getAdMetadata();

    void setMetadataListener(MetadataListener metadataListener);

    void setPurchaseListener(PurchaseListener purchaseListener);

    void setPurchaseHandler(PurchaseHandler purchaseHandler, String productId);

    void setVideoOptions(VideoOptions videoOptions);

    VideoController getVideoController();

    void setPaidEventListener(PaidEventListener paidEventListener);

    void setImpressionListener(ImpressionListener impressionListener);

    void setCustomRenderer(CustomRenderer renderer);

    void setRewardedVideoListener(RewardedVideoListener rewardedListener);

    void setFullScreenOptions(FullScreenOptions fullScreenOptions);

    void setFullScreenContentCallback(FullScreenContentCallback callback);

    void setCorrelationIdProvider(CorrelationIdProviderProxy provider);

    ResponseInfo getResponseInfo();

    String getResponseId();

    String getMediationAdapterClassName();
}
