package internal;

// Stand-in for the ad SDK's metadata listener: ads.client only names it as a type.
public interface MetadataListener {}
