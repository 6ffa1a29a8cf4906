/*
 * Removes the cache file for one key, found through DiskCache.keyPath; a missing file or any
 * exception is ignored.
 */
package app.core;

import java.io.File;

public final class CacheDeleteTask implements Runnable {
  public final DiskCache cache;
  public final Object key;

  public CacheDeleteTask(final DiskCache cache, final Object key) {
    this.cache = cache;
    this.key = key;
  }

  @Override
  public void run() {
    try {
      final String path = cache.keyPath(key);
      new File(path).delete();
    } catch (final Exception ex) {
    }
  }
}
