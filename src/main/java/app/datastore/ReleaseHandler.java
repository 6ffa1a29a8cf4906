/*
 * Completion callback for a data store. On failure it publishes a ReadFailed carrying the cause as
 * the store's state. With or without a failure, it removes the store's file path from activePaths
 * under the shared lock, so a new store can claim that file.
 */
package app.datastore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReleaseHandler extends Lambda implements Function1 {
    public final SingleProcessDataStore owner;

    public ReleaseHandler(SingleProcessDataStore singleProcessDataStore) {
        super(1);
        this.owner = singleProcessDataStore;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        if (th != null) {
            this.owner.state.setValue(new ReadFailed<>(th));
        }
        synchronized (SingleProcessDataStore.lock) {
            SingleProcessDataStore.activePaths.remove(this.owner.file().getAbsolutePath());
        }
        return Unit.INSTANCE;
    }
}
