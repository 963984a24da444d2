package internal;

// Stand-in for the ad SDK's media options: ads.client only names it as a type.
public final class MediaOptions {}
