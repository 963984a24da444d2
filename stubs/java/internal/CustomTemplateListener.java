package internal;

// Stand-in for the ad SDK's custom template listener: ads.client only names it as a type.
public interface CustomTemplateListener {}
