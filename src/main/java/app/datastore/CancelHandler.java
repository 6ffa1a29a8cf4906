package app.datastore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Job completion handler for the actor. It runs the release callback, closes the message channel
 * with the cause and fails any messages left in the queue. Closing uses compare-and-set retry
 * loops on the channel's atomic fields, so it can race with concurrent senders.
 */
public final class CancelHandler extends Lambda implements Function1 {
    public final SingleProcessActor store;
    public final Function1 onCancel;
    public final Function2 messages;

    public CancelHandler(SingleProcessActor singleProcessActor, ReleaseHandler releaseHandler) {
        super(1);
        CancelMessageHandler cancelMessageHandler = CancelMessageHandler.INSTANCE;
        this.store = singleProcessActor;
        this.onCancel = releaseHandler;
        this.messages = cancelMessageHandler;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        // Release runs first, so the file path is freed and any failure state is set before queued
        // messages are failed.
        this.onCancel.invoke(th);
        SingleProcessActor singleProcessActor = this.store;
        o9.a_2 channel = singleProcessActor.channel;
        channel.getClass();
        // Set to false when another caller stored a close cause first, so only the first closer
        // runs the close handler.
        boolean closedNow = true;
        y4.g_2 symbol = o9.c_2.r;
        // Record the close cause unless the channel was already closed
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = o9.a_2.j;
            // The swap succeeds only while the field still holds the open marker. A failed swap
            // with the marker still present is retried.
            if (atomicReferenceFieldUpdater.compareAndSet(channel, symbol, th)) {
                break;
            }
            if (atomicReferenceFieldUpdater.get(channel) != symbol) {
                closedNow = false;
                break;
            }
        }
        // Switch the status bits in the top of the state word, keeping the counter below
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = o9.a_2.c;
            long state = atomicLongFieldUpdater.get(channel);
            // The top 4 bits are the status and the low 60 bits (mask 2^60-1) a counter. Status 0
            // becomes 2, status 1 becomes 3, and any other status is left alone, so (1<<60)+5
            // becomes (3<<60)+5.
            int closeStatus = (int) (state >> 60);
            if (closeStatus == 0) {
                if (atomicLongFieldUpdater.compareAndSet(channel, state, (2L << 60) + (state & 1152921504606846975L))) {
                    break;
                }
            } else {
                if (closeStatus != 1) {
                    break;
                }
                if (atomicLongFieldUpdater.compareAndSet(channel, state, (3L << 60) + (state & 1152921504606846975L))) {
                    break;
                }
            }
        }
        channel.f();
        if (closedNow) {
            // Run the registered close handler once, if there is one
            closeHandler:
            while (true) {
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2 = o9.a_2.k;
                Object handler = atomicReferenceFieldUpdater2.get(channel);
                // The slot is swapped for one of two marker symbols, chosen by whether a handler
                // was present. A present handler is then invoked once with the channel's j()
                // result.
                y4.g_2 symbol2 = handler == null ? o9.c_2.p : o9.c_2.q;
                // If the slot changes between the read and the swap, the outer loop reads it again
                // and picks the symbol again.
                do {
                    if (atomicReferenceFieldUpdater2.compareAndSet(channel, handler, symbol2)) {
                        if (handler != null) {
                            f9.u_2.a(1, handler);
                            ((Function1) handler).invoke(channel.j());
                        }
                        break closeHandler;
                    }
                } while (atomicReferenceFieldUpdater2.get(channel) == handler);
            }
        }
        // Hand every message still queued to the undelivered-message handler
        o9.a_2 channel2 = singleProcessActor.channel;
        while (true) {
            Object poll;
            try {
                // Draining stops when r() returns null or throws.
                poll = channel2.r();
                if (poll == null) {
                    break;
                }
            } catch (Throwable unused) {
                break;
            }
            // th is null on normal completion, and CancelMessageHandler then substitutes a
            // CancellationException.
            this.messages.invoke(poll, th);
        }
        return Unit.INSTANCE;
    }
}
