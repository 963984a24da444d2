package ads.client;

// Stand-in for the ad SDK's ad click listener: ads.client only names it as a type.
public interface AdClickListener {}
