package internal;

// Stand-in for the ad SDK's custom renderer: ads.client only names it as a type.
public interface CustomRenderer {}
