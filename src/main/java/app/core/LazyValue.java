/*
 * Computes its delegate's value on the first get and caches it, using double-checked locking on
 * volatile fields so concurrent callers share one computed value.
 */
package app.core;

public final class LazyValue<T> implements Supplier<T> {
    public volatile boolean computed = false;
    public final Supplier<T> delegate;
    public volatile T value;

    public LazyValue(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override // app.core.Supplier
    public final T get() {
        T t = this.value;
        if (t == null) {
            synchronized (this) {
                t = this.value;
                // Checked again under the lock so only one thread calls the delegate; a null
                // result is not cached, and the delegate runs again on the next call.
                if (t == null) {
                    t = this.delegate.get();
                    this.value = t;
                    this.computed = true;
                }
            }
        }
        return t;
    }
}
