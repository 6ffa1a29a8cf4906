/*
 * Single-consumer actor for a data store. Messages are queued in a channel, and a consumer
 * coroutine is launched on the scope only when the pending count goes from 0 to 1. A CancelHandler
 * on the scope's job closes the channel when the job completes. A send to a closed channel
 * rethrows the close cause unchecked.
 */
package app.datastore;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class SingleProcessActor<T> {
    public final o9.a_2 channel;
    public final Function2<T, Continuation<? super Unit>, Object> collector;
    public final AtomicInteger pendingCount;
    public final CoroutineScope scope;

    public SingleProcessActor(CoroutineScope cs, ReleaseHandler onComplete, MessageHandler messageHandler) {
        this.scope = cs;
        this.collector = (Function2<T, Continuation<? super Unit>, Object>) messageHandler;
        this.channel = new o9.a_2<>(Integer.MAX_VALUE, null);
        this.pendingCount = new AtomicInteger(0);
        // With no Job in the context, no cancel handler is installed, so scope completion never
        // closes the channel.
        Job job = cs.getCoroutineContext().get(Job.Key);
        if (job != null) {
            job.invokeOnCompletion(new CancelHandler(this, onComplete));
        }
    }

    public final void processMessage(SingleProcessDataStore.Message message) {
        Throwable th;
        o9.d_2.a_2 closed;
        Object trySend = this.channel.a(message);
        // A failed send: if the result carries a close cause, that cause is thrown; otherwise the
        // check fails with IllegalStateException.
        if (trySend instanceof o9.d_2.b_2) {
            if (trySend instanceof o9.d_2.a_2) {
                closed = (o9.d_2.a_2) trySend;
            } else {
                closed = null;
            }
            if (closed != null) {
                th = closed.a;
            } else {
                th = null;
            }
            if (th == null) {
                throw new IllegalStateException("Check failed.");
            }
            int ignored = r9.x_2.a;
            throw sneakyThrow(th);
        }
        // Only the first pending message starts the consumer coroutine
        if (this.pendingCount.getAndIncrement() == 0) {
            androidx.activity.ServerSettings.v(this.scope, null, new StreamUtils(this, null), 3);
        }
    }

    /**
     * Throws any Throwable without declaring it, using an unchecked generic cast that is erased at
     * runtime.
     */
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        throw (X) thrown;
    }
}
