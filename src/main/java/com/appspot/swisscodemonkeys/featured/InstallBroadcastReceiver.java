/*
 * Handles package broadcasts. It always runs AppBrainInitializer.initialize, but calls
 * PackageInfoProvider.onPackagesChanged only for a package: data URI on a plain install or
 * uninstall.
 */
package com.appspot.swisscodemonkeys.featured;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AppBrainInitializer;
import app.core.PackageInfoProvider;

public class InstallBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    AppBrainInitializer.initialize(context);
    String dataString = intent.getData().toString();
    if (dataString != null && dataString.startsWith("package:")) {
      // Updates carry EXTRA_REPLACING=true on both their removed and added broadcasts, so they are
      // skipped here.
      if  (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) == false
          && (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ||
              Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))) {
      PackageInfoProvider.onPackagesChanged(context);
      }
    }
  }
  

}
