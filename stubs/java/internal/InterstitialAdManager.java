package internal;

// Stand-in for the ad SDK's interstitial ad manager: ads.client only names it as a type.
public interface InterstitialAdManager {}
