/*
 * Packs the chosen display's state and the power manager's screen bits into one int.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class DeviceInfoV20 extends DeviceInfoV18 {

  @Override
  public int getScreenFlags(final Context context) {
    // Screen flags start at 4 to leave room for PowerManager flags
    int screenFlags = 0;
    try {
      final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
      final Display[] displays = dm.getDisplays();
      if (displays != null && displays.length > 0) {
        Display defaultScreen = displays[0];
        // Prefer the valid default display, otherwise any valid one
        for (int i = 1; i < displays.length; i++) {
          if (displays[i].isValid()) {
            // Found the right one
            if (displays[i].getDisplayId() == Display.DEFAULT_DISPLAY) {
              defaultScreen = displays[i];
              break;
            }
            if (!defaultScreen.isValid()) {
              defaultScreen = displays[i];
            }
          }
        }
        // State times two plus one keeps bit 0 as a marker that a display was read; for example
        // STATE_ON (2) gives 5.
        screenFlags = defaultScreen.getState() * 2 + 1;
      }
    } catch (final Throwable t) {
      Logger.logWarning("Problem getting screenflags", t);
    }
    // Shifted left by two to sit above the PowerManager bits: STATE_ON with the screen on gives (5
    // << 2) + 2 = 22, and with no display read the result is just 0 to 2.
    return (screenFlags << 2) + super.getScreenFlags(context);
  }
}
