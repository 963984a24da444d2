package internal;

// Stand-in for the ad SDK's app install ad listener: ads.client only names it as a type.
public interface AppInstallAdListener {}
