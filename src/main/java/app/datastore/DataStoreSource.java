/*
 * Typed data source that exposes its values as a Flow and offers a suspending read within a
 * ReadScope.
 */
package app.datastore;

import app.service.EventPipeline.ReadScope;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface DataStoreSource<T> {
    Flow<T> flowOf();

    Object readData(ReadScope readScope, Continuation continuation);
}
