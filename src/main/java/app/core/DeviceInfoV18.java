/*
 * Reports the space free on the data partition in KiB.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceInfoV18 extends DeviceInfoV17 {
  @Override
  public int getFreeStorageKb() {
    try {
      StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
      long bytes = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
      // Capped at Integer.MAX_VALUE so a large partition can't overflow the int; -1 signals a
      // failed query.
      return (int) Math.min(bytes / 1024, Integer.MAX_VALUE);
    } catch (Throwable t) {
      return -1;
    }
  }
}
