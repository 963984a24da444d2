package app.coroutines;

import java.util.concurrent.CancellationException;

import Y3.e_2;
import app.coroutines.d0_2;

public final class CancellationKt {
   public static final void cancelJob(e_2 job, CancellationException cause) {
      d0_2.a(job, cause);
   }

   /**
    * The mask and handler are passed to d0_2.b unchanged. This method adds no logic of its own.
    */
   public static void cancelJob$default(e_2 job, CancellationException cause, int mask, Object handler) {
      d0_2.b(job, cause, mask, handler);
   }
}
