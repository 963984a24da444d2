package common;

// Stand-in for the ad SDK's settings: ads.client only names it as a type.
public final class Settings {}
