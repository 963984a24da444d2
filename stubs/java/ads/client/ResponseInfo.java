package ads.client;

// Stand-in for the ad SDK's ad response info: ads.client only names it as a type.
public interface ResponseInfo {}
