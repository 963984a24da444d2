package ads.client;

// Stand-in for the ad SDK's event parcel: ads.client only names it as a type.
public final class EventParcel {}
