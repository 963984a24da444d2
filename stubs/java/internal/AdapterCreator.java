package internal;

import android.os.IInterface;

// Stand-in for the ad SDK's mediation adapter creator: a binder interface that ads.client only
// passes around, so it has no calls of its own.
public interface AdapterCreator extends IInterface {}
