/*
 * Continuation state for SingleProcessDataStore.transformAndWrite, holding the resume result, the
 * state label and the locals saved across its two suspension points.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "androidx.datastore.core.SingleProcessDataStore", f = "SingleProcessDataStore.kt", l = {402, 410}, m = "transformAndWrite")
public final class TransformAndWriteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public SingleProcessDataStore fallbackStore;
    public Object firstArg;
    public f9.r_2 ref;
    public final SingleProcessDataStore store;

    public TransformAndWriteContinuation(SingleProcessDataStore singleProcessDataStore, Continuation continuation) {
        super(continuation);
        this.store = singleProcessDataStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption, so transformAndWrite reuses this object and its
        // label instead of starting a new call with the null arguments.
        this.label |= Integer.MIN_VALUE;
        return this.store.transformAndWrite(this, null, null);
    }
}
