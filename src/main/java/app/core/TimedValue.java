/*
 * Supplier that caches its source's value and reloads it on get once more than maxAgeMillis of
 * elapsed realtime have passed; both methods lock the instance.
 */
package app.core;

import android.os.SystemClock;

public final class TimedValue<T> implements Supplier<T> {
    public final long maxAgeMillis;
    /**
     * Long.MIN_VALUE makes the first get always load.
     */
    public long loadedAt = Long.MIN_VALUE;
    public final Supplier<T> source;
    public T value;

    public TimedValue(long maxAgeMillis, Supplier<T> source) {
        this.maxAgeMillis = maxAgeMillis;
        this.source = source;
    }

    public final synchronized void refreshIfExpired() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: with maxAge 60000 and a load at 100000, a call at 150000 keeps the value
        // (100000 is not below 90000), and a call at 170000 reloads. Elapsed realtime does not
        // follow wall-clock changes.
        if (this.loadedAt < elapsedRealtime - this.maxAgeMillis) {
            this.loadedAt = elapsedRealtime;
            this.value = this.source.get();
        }
    }

    @Override // app.core.Supplier
    public final synchronized T get() {
        refreshIfExpired();
        return this.value;
    }
}
