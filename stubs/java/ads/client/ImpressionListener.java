package ads.client;

// Stand-in for the ad SDK's impression listener: ads.client only names it as a type.
public interface ImpressionListener {}
