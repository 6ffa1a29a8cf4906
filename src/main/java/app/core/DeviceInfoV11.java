/*
 * Implements clipboard copy, software view layers, window hardware acceleration and WebView pause
 * and resume with calls available from API 11.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DeviceInfoV11 extends DeviceInfo {

  @Override
  public void copyText(final Context context, final String label, final String value) {
    // Expects the clipboard service to exist; a null manager would throw on the next line.
    final ClipboardManager clipboard = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText(label, value));
  }

  @Override
  public void setSoftwareLayer(final View view) {
    // A null paint leaves the layer with default paint settings.
    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  public void enableHardwareAcceleration(final Activity activity) {
    // The flag is both the value and the mask, so only the hardware acceleration bit is set and
    // other window flags are kept.
    activity.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
  }

  @Override
  public void pauseWebView(final WebView webView) {
    webView.onPause();
  }

  @Override
  public void resumeWebView(final WebView webView) {
    webView.onResume();
  }
}
