/*
 * A cache with one file per entry in a single directory, files named by key hash and evicted
 * oldest first by total size. CacheWriteTask and CacheReadTask do the file I/O, sharing the
 * writesUntilTrim counter and the single-thread executor that expired entries are deleted on. trim
 * runs at construction and again every tenth write.
 */
package app.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DiskCache<K, T> {
  /**
   * Also the trim interval in writes, and the margin below maxFiles that trim evicts down to.
   */
  private static final int MAX_FILES_OFFSET = 10;
  public final File directory;
  public final int maxBytes;
  /**
   * -1 turns the file-count limit off, so trim evicts by size alone.
   */
  public final int maxFiles = -1;
  public final int maxAgeDays = 7;
  /**
   * At most one thread, released after 60 idle seconds, so queued tasks run one at a time in
   * order.
   */
  public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
      new LinkedBlockingQueue<Runnable>());
  public int writesUntilTrim = MAX_FILES_OFFSET;

  public DiskCache(final File dir, final int maxBytes) {
    this.maxBytes = maxBytes;
    this.directory = dir;
    try {
      dir.mkdirs();
    } catch (final Exception ignored) {
    }
    trim();
  }

  public void trim() {
    // null when the directory is missing or can't be listed; nothing is trimmed then.
    final File[] files = directory.listFiles();
    if (files == null) {
      return;
    }
    final HashMap map = new HashMap<File, Long>();
    final ArrayList listFiles = new ArrayList(Arrays.asList(files));
    long size = 0;
    for (File file : (ArrayList<File>) listFiles) {
      size += file.length();
      map.put(file, file.lastModified());
    }
    final int fileCount = listFiles.size();
    // Oldest first, using modification times captured once so the order can't shift while sorting.
    Collections.sort((List<File>) listFiles, new LastModifiedComparator(map));
    for (int i = 0; i < fileCount; i++) {
      // Deletes oldest files until the total fits maxBytes and, with a positive maxFiles, the
      // count is at most maxFiles minus 10; for example maxBytes 1000 with files of 600, 300 and
      // 300 bytes, oldest first, deletes only the 600-byte file.
      if (size <= maxBytes) {
        if (maxFiles <= 0) {
          return;
        }
        if (fileCount - i <= maxFiles - MAX_FILES_OFFSET) {
          return;
        }
      }
      final File file = ((File) listFiles.get(i));
      size -= file.length();
      file.delete();
    }
  }

  public String keyPath(K key) {
    // Keys with equal hash codes map to the same file; readers tell them apart by the key stored
    // inside.
    final String s = "" + key.hashCode();
    return new File(directory, s).getAbsolutePath();
  }

  public static final class LastModifiedComparator implements Comparator {
    public final Map lastModified;

    public LastModifiedComparator(HashMap lastModified) {
      this.lastModified = lastModified;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
      final File file = (File) lhs;
      final File file2 = (File) rhs;
      Map lastModified = this.lastModified;
      // Both files must be in the map, or unboxing a null Long throws.
      return ((Long) lastModified.get(file)).compareTo((Long) lastModified.get(file2));
    }
  }
}
