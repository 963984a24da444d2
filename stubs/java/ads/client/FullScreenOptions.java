package ads.client;

// Stand-in for the ad SDK's full-screen options: ads.client only names it as a type.
public final class FullScreenOptions {}
