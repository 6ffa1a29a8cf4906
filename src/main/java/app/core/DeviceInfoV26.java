/*
 * Asks the package manager directly whether the app runs as an instant app, instead of probing for
 * a runtime class.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(26)
public class DeviceInfoV26 extends DeviceInfoV20 {
  @Override
  public boolean checkInstantAppClass(final Context context) {
    return PackageInfoProvider.getPackageManager().isInstantApp();
  }
}
