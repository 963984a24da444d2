package ads.client;

// Stand-in for the ad SDK's rewarded ad manager: ads.client only names it as a type.
public interface RewardedAdManager {}
