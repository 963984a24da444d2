package wrapper;

import android.os.Binder;
import android.os.IBinder;

// Stand-in for the ad SDK's object wrapping: only wrap, which ads.client calls.
public final class ObjectWrapping {
    public static WrappedObject wrap(Object object) {
        return new Wrapper(object);
    }

    /** A local binder holding the object, for the in-process side that unwraps it. */
    private static final class Wrapper extends Binder implements WrappedObject {
        private final Object object;

        Wrapper(Object object) {
            this.object = object;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
