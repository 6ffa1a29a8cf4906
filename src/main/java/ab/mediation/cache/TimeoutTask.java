/*
 * Posted by BannerLoader.tryLoad when no source is left but a timed-out attempt is still alive.
 */
package ab.mediation.cache;

import ads.BannerSlot;

// Gives up on the banner when no attempt has finished in the meantime.
public final class TimeoutTask implements Runnable {
  public final BannerLoader caller;

  @Override
  public void run() {
    BannerLoader l = caller;
    // If a late attempt loaded in the meantime, currentBanner is set and nothing happens;
    // otherwise the cache entry gets state 4 and the listener gets a null view, as in tryLoad.
    if (!l.destroyed && l.currentBanner == null) {
      MediationEventCache cache = MediationEventCache.getInstance();
      String adUnitId = l.adUnitId;
      synchronized (cache) {
        MediationEventCache.Entry entry = cache.findEntry(adUnitId);
        if (entry != null) {
          entry.state = 4;
          cache.save(entry);
        }
      }
      ((BannerSlot.LoaderCallback) l.listener).onAdViewReady(null);
    }
  }

  public TimeoutTask(final BannerLoader l) {
    this.caller = l;
  }
}
