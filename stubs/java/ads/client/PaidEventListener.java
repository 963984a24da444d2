package ads.client;

// Stand-in for the ad SDK's paid event listener: ads.client only names it as a type.
public interface PaidEventListener {}
