package ads.client;

// Stand-in for the ad SDK's ad load callback: ads.client only names it as a type.
public interface AdLoadCallback {}
