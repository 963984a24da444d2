package ads.client;

// Stand-in for the ad SDK's ad metadata listener: ads.client only names it as a type.
public interface AdMetadataListener {}
