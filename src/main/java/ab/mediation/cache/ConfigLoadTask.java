package ab.mediation.cache;

/**
 * Task that fetches the mediation config from the server or cache and then requests the interstitial.
 */
public final class ConfigLoadTask implements Runnable {

  public final InterstitialRequest request;

  public ConfigLoadTask(InterstitialRequest req) {
    this.request = req;
  }

  @Override
  public void run() {
    InterstitialRequest request = this.request;
    // The shared config cache is created on first use.
    if (MediationConfigCache.instance == null) {
      MediationConfigCache.instance = new MediationConfigCache();
    }
    MediationConfigCache cache = MediationConfigCache.instance;
    ConfigLoadCallback callback = new ConfigLoadCallback(request);
    // The callback continues the request once a config arrives, whether from the cache or the
    // server. Unit type 2 is the interstitial's.
    cache.fetchConfig(request.placement, 2, callback);
  }
}
