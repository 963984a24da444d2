package internal;

// Stand-in for the ad SDK's purchase handler: ads.client only names it as a type.
public interface PurchaseHandler {}
