package internal;

import android.content.Context;

// Stand-in for the ad SDK's flag set: only the members that ads.client calls.
public final class Flags {
    /** Whether the ad overlay comes from the module loaded at runtime; off. */
    public static final Flag CHIMERA_AD_OVERLAY = new Flag(Boolean.FALSE);

    /** The SDK loads flag values for the context here; the stand-in has none, so defaults stay. */
    public static void initialize(Context context) {}
}
