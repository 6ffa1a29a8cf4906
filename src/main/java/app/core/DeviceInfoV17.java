/*
 * Adds generated view ids, the processor count and WebSettings' default user agent, falling back
 * to the reflective lookup if that call throws.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;

@TargetApi(17)
public class DeviceInfoV17 extends DeviceInfoV16 {
  @Override
  public int newViewId() {
    return View.generateViewId();
  }

  @Override
  public int getCpuCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  @Override
  public String getUserAgent(final Context context) {
    try {
      return WebSettings.getDefaultUserAgent(context);
    } catch (Throwable t) {
      return super.getUserAgent(context);
    }
  }
}
