package options;

// Stand-in for the ad SDK's manager view options: ads.client only names it as a type.
public final class ManagerViewOptions {}
