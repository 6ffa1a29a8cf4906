package app.core;

/**
 * Refreshes an {@link ExpiringValue} if it is stale.
 */
public final class CacheFlushTask implements Runnable {
  public final ExpiringValue cache;

  public CacheFlushTask(ExpiringValue cache) {
    this.cache = cache;
  }

  @Override
  public void run() {
    // Refreshes only a stale value; the flag is always passed as false.
    ExpiringValue.refreshIfStale(this.cache, false);
  }
}
