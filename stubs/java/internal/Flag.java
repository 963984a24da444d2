package internal;

// Stand-in for the ad SDK's feature flag: just its default value.
public final class Flag {
    public final Object defaultValue;

    Flag(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
