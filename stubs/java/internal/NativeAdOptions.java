package internal;

// Stand-in for the ad SDK's native ad options: ads.client only names it as a type.
public final class NativeAdOptions {}
