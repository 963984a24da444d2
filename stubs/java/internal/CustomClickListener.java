package internal;

// Stand-in for the ad SDK's custom click listener: ads.client only names it as a type.
public interface CustomClickListener {}
