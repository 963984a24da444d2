package util;

// Stand-in for the ad SDK's binder converter: turns a binder B into its interface object.
public interface BinderConverter<B> {
    Object convert(B binder);
}
