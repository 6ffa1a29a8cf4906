/*
 * Reads the default display's size in pixels into a new Point.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

@TargetApi(13)
public class DeviceInfoV13 extends DeviceInfoV11 {

  @Override
  public Point getScreenSize(final Context context) {
    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // A missing window manager or display leaves the point at 0 × 0 instead of throwing.
    final Display display = (wm == null) ? null : wm.getDefaultDisplay();
    final Point size = new Point();
    if (display != null) {
      display.getSize(size);
    }
    return size;
  }
}
