package wrapper;

import android.os.IInterface;

// Stand-in for the ad SDK's object wrapper interface: an object packed as a binder so it can be
// passed in binder calls.
public interface WrappedObject extends IInterface {}
