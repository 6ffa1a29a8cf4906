/*
 * Ends the extra wait that requestInterstitial schedules. If the request is still open and no
 * interstitial was selected to show, it marks the event cache entry with state 4, closes the
 * request and reports error 1.
 */
package ab.mediation.cache;

public final class LoadTimeoutTask implements Runnable {
  public final InterstitialRequest request;

  public LoadTimeoutTask(InterstitialRequest request) {
    this.request = request;
  }

  @Override
  public void run() {
    InterstitialRequest r = this.request;
    if (!r.closed && r.ads.showing == null) {
      MediationEventCache cache = MediationEventCache.getInstance();
      synchronized (cache) {
        MediationEventCache.CacheEntry entry = cache.findEntry(r.cacheKey);
        if (entry != null) {
          entry.state = 4;
          cache.save(entry);
        }
      }
      r.close();
      r.callback.onError(1);
    }
  }
}
