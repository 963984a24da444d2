package ads.client;

// Stand-in for the ad SDK's ad size parcel: ads.client only names it as a type.
public final class AdSizeParcel {}
