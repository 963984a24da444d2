package ads.client;

// Stand-in for the ad SDK's ad manager stub: the base FullScreenCallbackAdapter extends.
public abstract class AdManagerStub implements AdManager {}
