/*
 * Continuation state for the ApiCall's updateData suspend call. It keeps the resume result, the
 * label and the saved values across its suspension points.
 */
package app.datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "androidx.datastore.core.SingleProcessDataStore$readAndInit$api$1", f = "SingleProcessDataStore.kt", l = {503, 337, 339}, m = "updateData")
public final class UpdateDataContinuation extends ContinuationImpl {
    public final SingleProcessDataStore.ApiCall api;
    public Object result;
    public int label;
    public SingleProcessDataStore.ApiCall savedApi;
    public Object savedFirst;
    public Object savedSecond;

    public UpdateDataContinuation(SingleProcessDataStore.ApiCall apiCall, Continuation continuation) {
        super(continuation);
        this.api = apiCall;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume, so invoke continues from the stored label with this object
        // rather than starting over.
        this.label |= Integer.MIN_VALUE;
        return this.api.invoke(null, this);
    }
}
