/*
 * Shared, stateless handler for messages left undelivered when the data store scope ends. It acts
 * only on update messages. Their ack is completed exceptionally with the given cause, or with a
 * new CancellationException when the cause is null, so a caller waiting on updateData gets an
 * error. All other message types are ignored.
 */
package app.datastore;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.CancellationException;

public final class CancelMessageHandler extends Lambda implements Function2 {
    public static final CancelMessageHandler INSTANCE = new CancelMessageHandler();

    public CancelMessageHandler() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SingleProcessDataStore.Message message = (SingleProcessDataStore.Message) obj;
        Throwable th = (Throwable) obj2;
        Intrinsics.checkNotNullParameter(message, "msg");
        boolean isUpdate = message instanceof SingleProcessDataStore.Message.Update;
        if (isUpdate) {
            SingleProcessDataStore.Message.Update update = (SingleProcessDataStore.Message.Update) message;
            if (th == null) {
                th = new CancellationException("DataStore scope was cancelled before updateData could complete");
            }
            update.ack.completeExceptionally(th);
        }
        return Unit.INSTANCE;
    }
}
