package app.ads;

import app.core.AppBrainPrefs;
import timing.AdsTimeStore;

/**
 * Loads the stored ads time in the background.
 */
public final class AdsTimeLoader implements Runnable {
  @Override
  public final void run() {
    // Defaults to 1 when nothing is stored.
    long time = AppBrainPrefs.PrefStore.getPrefs(AppBrainPrefs.INSTANCE.sdkPrefs)
        .getLong("ads_time", 1L);
    AdsTimeStore.INSTANCE.adsTime = time;
    // Called after the assignment so it sees the loaded value.
    AdsTimeStore.INSTANCE.update();
  }
}
