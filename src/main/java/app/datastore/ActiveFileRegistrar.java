/*
 * Lazy initialiser that resolves a data store's file from its fileProvider and claims the file's
 * absolute path in the shared activePaths set under the shared lock. A second claim on a path that
 * is still registered throws IllegalStateException, so only one store owns a file at a time.
 * ReleaseHandler removes the path again, which lets a later store claim it.
 */
package app.datastore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.Set;

public final class ActiveFileRegistrar extends Lambda implements Function0 {
    public final SingleProcessDataStore owner;

    public ActiveFileRegistrar(SingleProcessDataStore singleProcessDataStore) {
        super(0);
        this.owner = singleProcessDataStore;
    }

    @Override
    public final Object invoke() {
        File file = (File) this.owner.fileProvider.invoke();
        String absolutePath = file.getAbsolutePath();
        synchronized (SingleProcessDataStore.lock) {
            Set set = SingleProcessDataStore.activePaths;
            if (!set.contains(absolutePath)) {
                Intrinsics.checkNotNullExpressionValue(absolutePath, "it");
                set.add(absolutePath);
            } else {
                throw new IllegalStateException("There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).");
            }
        }
        return file;
    }
}
