package ads.client;

// Stand-in for the ad SDK's video controller: ads.client only names it as a type.
public interface VideoController {}
