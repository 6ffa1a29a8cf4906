/*
 * Serialises key, current time and value into the key's cache file, in the order CacheReadTask
 * reads them back, ignoring write errors.
 */
package app.core;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public final class CacheWriteTask implements Runnable {
  public final DiskCache cache;
  public final Object key;
  public final Object value;

  public CacheWriteTask(DiskCache cache, String key, Object value) {
    this.cache = cache;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    Object key = this.key;
    DiskCache cache = this.cache;
    try {
      final String path = cache.keyPath(key);
      final ObjectOutputStream bos = new ObjectOutputStream(new FileOutputStream(path));
      try {
        bos.writeObject(key);
        bos.writeLong(System.currentTimeMillis());
        bos.writeObject(value);
      } finally {
        bos.close();
      }
    } catch (Exception ignored) {
    }
    // Counts writes down in the cache's shared field and runs trim every tenth one, even when this
    // write failed.
    if (--cache.writesUntilTrim <= 0) {
      cache.writesUntilTrim = 10;
      cache.trim();
    }
  }
}
