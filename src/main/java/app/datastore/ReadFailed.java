/*
 * Read result holding the non-null exception that ended a read; ReleaseHandler sets it as the
 * store's state on failure.
 */
package app.datastore;

import kotlin.jvm.internal.Intrinsics;

public final class ReadFailed<T> extends ReadResult<T> {
    public final Throwable exception;

    public ReadFailed(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "finalException");
        this.exception = th;
    }
}
