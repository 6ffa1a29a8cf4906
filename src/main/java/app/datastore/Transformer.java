package app.datastore;

import kotlin.coroutines.Continuation;

public interface Transformer<T> {
    /**
     * Suspending transform; the result arrives as the return value or through the continuation.
     */
    Object transform(TransformBlock block, Continuation continuation);
}
