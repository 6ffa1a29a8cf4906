// Stand-in for Google Mobile Ads' task that runs the settings manager's init off the calling thread.
package app.adsclient;

import android.content.Context;

public final class BackgroundInitTask implements Runnable {
  public final MobileAdsSettings settings;
  public final Context context;

  public BackgroundInitTask(MobileAdsSettings settings, Context context) {
    this.settings = settings;
    this.context = context;
  }

  @Override
  public void run() {
    settings.startInit(context);
  }
}
