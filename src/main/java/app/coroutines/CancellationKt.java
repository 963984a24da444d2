package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class CancellationKt {
   public static final void cancelJob(CoroutineContext job, CancellationException cause) {
      JobKt.cancel(job, cause);
   }

   /**
    * The mask and handler are passed to JobKt.cancel$default unchanged. This method adds no logic of its own.
    */
   public static void cancelJob$default(CoroutineContext job, CancellationException cause, int mask, Object handler) {
      JobKt.cancel$default(job, cause, mask, handler);
   }
}
