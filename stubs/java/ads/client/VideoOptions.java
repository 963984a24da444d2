package ads.client;

// Stand-in for the ad SDK's video options: ads.client only names it as a type.
public final class VideoOptions {}
