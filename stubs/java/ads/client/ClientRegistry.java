package ads.client;

import internal.Flag;

// Stand-in for the ad SDK's client registry: only flagReader, which ads.client calls.
public final class ClientRegistry {
    /** Reads a flag's value. */
    public interface FlagReader {
        Object read(Flag flag);
    }

    /** Flags are never set in the stand-in, so each reads as its default. */
    public static FlagReader flagReader() {
        return flag -> flag.defaultValue;
    }
}
