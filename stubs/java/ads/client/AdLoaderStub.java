package ads.client;

// Stand-in for the ad SDK's ad loader stub: the base FailedLoadCallback extends.
public abstract class AdLoaderStub implements AdLoader {}
