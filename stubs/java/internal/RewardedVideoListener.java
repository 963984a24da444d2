package internal;

// Stand-in for the ad SDK's rewarded video listener: ads.client only names it as a type.
public interface RewardedVideoListener {}
