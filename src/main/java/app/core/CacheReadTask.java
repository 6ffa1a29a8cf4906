/*
 * Reads one entry from a DiskCache file and hands it, or null, to the callback. The file holds the
 * key, the write time and the value in that order, as CacheWriteTask writes them. A key mismatch,
 * an expired entry or any read error all give null, and an expired entry is also queued for
 * deletion.
 */
package app.core;

import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Objects;

public final class CacheReadTask implements Runnable {
  public final DiskCache cache;
  public final Object key;
  public final ResultCallback callback;

  public CacheReadTask(DiskCache cache, String key, ResultCallback callback) {
    this.cache = cache;
    this.key = key;
    this.callback = callback;
  }

  @Override
  public void run() {
    ResultCallback callback = this.callback;
    DiskCache disk = this.cache;
    Object key = this.key;
    try {
      final String path = disk.keyPath(key);
      final ObjectInputStream oin = new ObjectInputStream(new FileInputStream(path));
      try {
        final Object originalKey = oin.readObject();
        // keyPath names files by hashCode, so two keys can share a file; comparing the stored key
        // turns such a collision into a miss.
        if (!originalKey.equals(key)) {
          callback.onResult(null);
          return;
        }

        long timeWritten = oin.readLong();
        // With maxAgeDays 7, an entry written more than 7 × 86,400,000 ms before now is expired; a
        // value of 0 or less turns expiry off.
        if (disk.maxAgeDays > 0 && timeWritten < System.currentTimeMillis() - disk.maxAgeDays
            * DateUtils.DAY_IN_MILLIS) {
          // Expired entry, delete it
          disk.executor.execute(new CacheDeleteTask(disk, key));
          callback.onResult(null);
          return;
        }

        final Object result = oin.readObject();
        new File(disk.keyPath(key)).length();
        Objects.toString(key);
        callback.onResult(result);
      } finally {
        oin.close();
      }
    } catch (Exception ignored) {
      // A missing file, an unknown class or a corrupt stream all report a miss.
      callback.onResult(null);
    }
  }
}
