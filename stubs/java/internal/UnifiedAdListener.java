package internal;

// Stand-in for the ad SDK's unified ad listener: ads.client only names it as a type.
public interface UnifiedAdListener {}
