package internal;

// Stand-in for the ad SDK's instream ad config: ads.client only names it as a type.
public final class InstreamAdConfig {}
