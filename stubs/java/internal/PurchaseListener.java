package internal;

// Stand-in for the ad SDK's purchase listener: ads.client only names it as a type.
public interface PurchaseListener {}
