package internal;

import android.os.IInterface;

// Stand-in for the ad SDK's ad overlay: a binder interface that ads.client only passes around.
public interface AdOverlay extends IInterface {}
