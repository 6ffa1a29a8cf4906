// Stand-in for Google Mobile Ads' initialization listener of the settings manager.
package app.adsclient;

import com.google.android.gms.internal.ads.zzda;

public final class InitializationListener extends zzda {
  public final MobileAdsSettings settings;

  public InitializationListener(MobileAdsSettings settings) {
    this.settings = settings;
  }
}
