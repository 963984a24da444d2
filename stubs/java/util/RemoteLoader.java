package util;

import android.content.Context;
import android.os.IBinder;

// Stand-in for the ad SDK's runtime module loader: only load, which ads.client calls. There is no
// separate module here: the class comes from the context's class loader.
public final class RemoteLoader {
    /** Creates className with its no-argument constructor and converts it, as a binder. */
    public static Object load(Context context, String className, BinderConverter<IBinder> converter) throws RemoteLoadException {
        try {
            return converter.convert((IBinder) context.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RemoteLoadException(e);
        }
    }
}
