package app.core;

import java.lang.ref.SoftReference;

/**
 * Memory cache of the image loader: at most 100 entries, least recently used evicted, values
 * held softly.
 */
public final class MemoryCache {
    public final LruMap map = new LruMap(16);

    public synchronized Object get(Object key) {
        SoftReference<Object> ref = map.get(key);
        // Returns null both for a missing key and for a value the garbage collector already
        // cleared.
        return ref == null ? null : ref.get();
    }

    public synchronized void put(Object key, Object value) {
        map.put(key, new SoftReference<Object>(value));
    }
}
