package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class CancellationKt {
   public static final void cancelJob(CoroutineContext job, CancellationException cause) {
      JobKt.cancel(job, cause);
   }

   /**
    * Kotlin's default-argument form of cancelJob: bit 0 of the mask set means no cause was given.
    */
   public static void cancelJob$default(CoroutineContext job, CancellationException cause, int mask, Object handler) {
      JobKt.cancel(job, (mask & 1) != 0 ? null : cause);
   }
}
