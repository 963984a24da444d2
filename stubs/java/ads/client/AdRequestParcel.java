package ads.client;

// Stand-in for the ad SDK's ad request parcel: ads.client only names it as a type.
public final class AdRequestParcel {}
