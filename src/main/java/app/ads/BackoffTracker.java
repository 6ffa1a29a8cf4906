package app.ads;

import android.os.SystemClock;

import app.adapi.OpenMode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps track of backoffs for different ad ids
 */
public final class BackoffTracker<T> {
  /**
   * Starts at a 2000 ms delay measured from the moment the entry is created.
   */
  public static final class BackoffEntry {
    public long lastTime = SystemClock.elapsedRealtime();
    public long delayMs = 2000;
  }

  /**
   * Map of recently created backoffs - ad id to backoff entry
   */
  public final BoundedMap cache = new BoundedMap();

  /**
   * @return how long to wait with the next request (typically 0)
   */
  public final synchronized long remainingDelay(OpenMode id) {
    long delay = 0;
    BackoffEntry entry = cache.get(id);
    if (entry != null) {
      long nowMs = SystemClock.elapsedRealtime();
      // An entry more than 30 minutes past the end of its delay counts as expired, so the result
      // stays 0.
      if (nowMs <= entry.lastTime + entry.delayMs + 30 * 60 * 1000) {
        // The clock is read again here. A delay that has already run out is clamped to 0 below.
        delay = entry.lastTime + entry.delayMs - SystemClock.elapsedRealtime();
        if (delay < 0) {
          delay = 0;
        }
      }
    }
    return delay;
  }

  /**
   * Sets the backoff of the given id
   */
  public final synchronized void recordRequest(OpenMode id) {
    // First remove outdated backoffs
    Iterator<BackoffEntry> iter = cache.values().iterator();
    while (iter.hasNext()) {
      BackoffEntry entry = iter.next();
      long nowMs = SystemClock.elapsedRealtime();
      // Drops every entry that has sat 30 minutes past the end of its delay, not just the one for
      // this id.
      if (nowMs > entry.lastTime + entry.delayMs + 30 * 60 * 1000) {
        iter.remove();
      }
    }

    // Removing and re-putting moves the id to the newest insertion position, so BoundedMap evicts
    // it last.
    BackoffEntry backoff = cache.remove(id);
    if (backoff == null) {
      // No previous backoff, create the new given backoff
      backoff = new BackoffEntry();
    } else {
      // Increase delay for previous request
      backoff.lastTime = SystemClock.elapsedRealtime();
      // Doubles 2000, 4000, and so on up to 128000, then once more to 256000, where it stays.
      if (backoff.delayMs <= 32 * 4000) {
        backoff.delayMs *= 2;
      }
    }
    cache.put(id, backoff);
  }

  public final synchronized void reset(OpenMode id) {
    cache.remove(id);
  }

  /**
   * Keeps at most 32 entries, dropping the eldest inserted one.
   */
  public static final class BoundedMap extends LinkedHashMap<OpenMode, BackoffEntry> {
    @Override
    public final boolean removeEldestEntry(Map.Entry<OpenMode, BackoffEntry> eldest) {
      // Once a 33rd id is put, the entry inserted longest ago is dropped.
      return size() > 32;
    }
  }
}
