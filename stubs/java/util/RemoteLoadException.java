package util;

// Stand-in for the ad SDK's failure to load a class from its runtime module.
public final class RemoteLoadException extends Exception {
    RemoteLoadException(Throwable cause) {
        super(cause);
    }
}
