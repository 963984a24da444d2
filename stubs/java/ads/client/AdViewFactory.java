package ads.client;

// Stand-in for the ad SDK's ad view factory: ads.client only names it as a type.
public interface AdViewFactory {}
