package internal;

// Stand-in for the ad SDK's banner view listener: ads.client only names it as a type.
public interface BannerViewListener {}
