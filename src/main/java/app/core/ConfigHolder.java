package app.core;

import java.util.concurrent.TimeUnit;

public final class ConfigHolder {

  // Starts with the system user agent and reports the WebView one after a delay.
  public static final class DeferredInit extends CachedUserAgentSetting {
    public DeferredInit(final String userAgent) {
      super(userAgent);
    }

    @Override
    public final void requestSave(CacheSaver callback) {
      final UserAgentTask task = new UserAgentTask(callback);
      // The lookup starts 5000 ms after the request, then runs on the AsyncTask executor.
      ActivityHelper.postDelayed(new DeferredRunnable(task), 5000);
    }
  }

  /**
   * Until requestSave delivers the WebView agent, the system agent with a marker suffix stands in.
   */
  public static final DeferredInit deferredInit = new DeferredInit(System.getProperty("http.agent") + " (deferred init)");


  /**
   * Play Store version code, or -1 without a Play Store package; kept for four hours.
   */
  public static final TimedValue<Integer> installerCache = new TimedValue<Integer>(TimeUnit.HOURS.toMillis(4), new Supplier<Integer>() {
    @Override
    public Integer get() {
      boolean hasPlayStore = PackageInfoProvider.getPlayStorePackage(0L) != null;
      return hasPlayStore ? PackageUtil.getVersionCode("com.android.vending") : -1;
    }
  });

}
