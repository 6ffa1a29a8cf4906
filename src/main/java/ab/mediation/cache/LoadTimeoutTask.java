package ab.mediation.cache;

public final class LoadTimeoutTask implements Runnable {
  public final InterstitialRequest request;

  public LoadTimeoutTask(InterstitialRequest request) {
    this.request = request;
  }

  @Override
  public void run() {
    InterstitialRequest r = this.request;
    // The request gives up only if it is still open and no ad was selected during the wait.
    if (!r.closed && r.ads.showing == null) {
      MediationEventCache cache = MediationEventCache.getInstance();
      synchronized (cache) {
        MediationEventCache.Entry entry = cache.getEntry(r.cacheKey);
        if (entry != null) {
          entry.status = 4;
          cache.update(entry);
        }
      }
      r.close();
      r.callback.onError(1);
    }
  }
}
