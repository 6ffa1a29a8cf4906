// Stand-in for Google Mobile Ads' MobileAds settings manager (the SDK's MobileAdsSettingManager):
// initialization completes at once, with no adapters to start.
package app.adsclient;

import android.content.Context;

import com.google.android.gms.internal.ads.zzco;

public final class MobileAdsSettings {
  private static final MobileAdsSettings INSTANCE = new MobileAdsSettings();

  public final Object lock = new Object();
  public final Object managerLock = new Object();
  public boolean initializing;
  public boolean initialized;
  public zzco manager;

  public static MobileAdsSettings getInstance() {
    return INSTANCE;
  }

  public void ensureManager(Context context) {
    if (manager == null) {
      manager = new zzco();
    }
  }

  public void startInit(Context context) {
    synchronized (lock) {
      initializing = false;
      initialized = true;
    }
  }
}
