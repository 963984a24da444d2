/*
 * Binder interface with a single call, getInstallReferrer, which takes an optional request Bundle
 * and returns an optional reply Bundle. Stub.asInterface hands back the local object when the
 * binder lives in the same process and implements this interface, and otherwise wraps the binder
 * in Proxy. Proxy writes the interface token, a presence flag and the Bundle into a Parcel, sends
 * the transaction, rethrows any remote exception and reads the reply the same way.
 */
package app.referrer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
   Bundle getInstallReferrer(Bundle request) throws RemoteException;

   public abstract static class Stub extends Binder implements InstallReferrerService {
      public static InstallReferrerService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            // The descriptor string must match the one the service side registers, or the same
            // process lookup fails and Proxy is used.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            return localInterface != null && localInterface instanceof InstallReferrerService ? (InstallReferrerService)localInterface : new Proxy(binder);
         }
      }

      private static class Proxy implements InstallReferrerService {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public Bundle getInstallReferrer(Bundle request) throws RemoteException {
            // Parcels come from a pool and are recycled in the finally block, even when the
            // transaction throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
               if (request != null) {
                  // The int flag tells the reader whether a Bundle follows: 1 means present and 0
                  // means null.
                  data.writeInt(1);
                  request.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Transaction code 1 with flags 0 is a blocking call that waits for the reply.
               this.remote.transact(1, data, reply, 0);
               // Rethrows an exception written by the remote side before any reply data is read.
               reply.readException();
               // The reply uses the same presence flag, so a 0 returns null instead of a Bundle.
               return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
