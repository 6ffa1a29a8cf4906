/*
 * Keeps a least-recently-used cache of soft references: the access-ordered LinkedHashMap drops its
 * eldest entry once a put takes it past 100 entries, whatever initial capacity is passed.
 */
package app.core;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap<Object, SoftReference<Object>> {
    public final int maxSize;

    @Override
    public final boolean removeEldestEntry(Map.Entry<Object, SoftReference<Object>> entry) {
        if (size() > this.maxSize) {
            return true;
        }
        return false;
    }

    public LruMap(int initialCapacity) {
        super(initialCapacity, 0.75f, true);
        this.maxSize = 100;
    }
}
