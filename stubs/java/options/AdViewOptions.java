package options;

// Stand-in for the ad SDK's ad view options: ads.client only names it as a type.
public final class AdViewOptions {}
