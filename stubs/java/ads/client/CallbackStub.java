package ads.client;

// Stand-in for the ad SDK's event callback stub: only the calls that PassiveCallback implements.
public abstract class CallbackStub {
    public abstract void onEvent(EventParcel event);

    public abstract boolean isEnabled();
}
