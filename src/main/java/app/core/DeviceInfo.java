/*
 * Base of a chain of helpers for device, screen and WebView queries, where each subclass overrides
 * what its API level allows. getInstance picks one subclass by SDK level on the first call and
 * keeps it in a static field, so every later call shares the same object. Methods with bodies here
 * cover handler creation, instant-app detection, the user agent via reflection and screen state.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class DeviceInfo {
  public static DeviceInfoV18 instance;
  /**
   * Boxed so null means not yet checked; volatile so a value stored by one thread is seen by
   * others.
   */
  public static volatile Boolean instantAppCache;

  public DeviceInfo() {
    new AtomicInteger(1);
  }

  /**
   * Returns the single instance of DeviceInfo
   */
  public static synchronized DeviceInfo getInstance() {
    // The method is synchronized, so concurrent first calls still create a single instance.
    if (instance == null) {
      final int sdkInt = Build.VERSION.SDK_INT;
      // Checked newest first: SDK 28 and up gets V28, 26 to 27 V26, 20 to 25 V20, and anything
      // older V18.
      if (sdkInt >= Build.VERSION_CODES.P) {
        instance = new DeviceInfoV28();
      } else if (sdkInt >= Build.VERSION_CODES.O) {
        instance = new DeviceInfoV26();
      } else if (sdkInt >= Build.VERSION_CODES.KITKAT_WATCH) {
        instance = new DeviceInfoV20();
      } else {
        instance = new DeviceInfoV18();
      }
    }
    return instance;
  }

  public static final class DialogHolder {
    public AlertDialog.Builder builder;
    public Context context;
  }

  public int newViewId() {
    throw null;
  }

  @Deprecated
  public DialogHolder createDialogHolder(final Context context) {
    throw null;
  }

  /**
   * A plain handler on the given looper; DeviceInfoV16 tries an asynchronous one first.
   */
  public Handler createHandler(final Looper looper) {
    return new Handler(looper);
  }

  public boolean checkInstantAppClass(final Context context) {
    try {
      // If the instant-apps runtime class can be loaded through the context's class loader, the
      // app is taken to be running as an instant app.
      context.getClassLoader()
          .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
      return true;
    } catch (final ClassNotFoundException e) {
      return false;
    }
  }

  public int getCpuCount() {
    throw null;
  }

  public void copyText(final Context context, final String label, final String value) {
    throw null;
  }

  public void setSoftwareLayer(final View view) {
    throw null;
  }

  public void enableHardwareAcceleration(final Activity activity) {
    throw null;
  }

  public String getUserAgent(final Context context) {
    try {
      // Builds a WebSettings through its hidden (Context, WebView) constructor to read the default
      // user agent; any failure, including a missing constructor, falls back to the http.agent
      // system property.
      final Constructor<WebSettings> cons = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
      cons.setAccessible(true);
      try {
        return cons.newInstance(context, null).getUserAgentString();
      } finally {
        // Restores the constructor's accessibility whether or not creation succeeded.
        cons.setAccessible(false);
      }
    } catch (Throwable t) {
      return System.getProperty("http.agent");
    }
  }

  public Point getScreenSize(final Context context) {
    throw null;
  }

  public int getFreeStorageKb() {
    throw null;
  }

  public void pauseWebView(final WebView webView) {
    throw null;
  }

  public void resumeWebView(final WebView webView) {
    throw null;
  }

  public void setViewBackground(final View view, final Drawable background) {
    throw null;
  }

  public int getScreenFlags(final Context context) {
    try {
      // Gives 2 when the screen is on, 1 when off and 0 if the call failed; DeviceInfoV20 stacks
      // display state above these two bits.
      return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn() ? 2 : 1;
    } catch (final Throwable t) {
      Logger.logWarning("Problem getting screenflags from pm", t);
    }
    return 0;
  }

  public final boolean isInstantApp(final Context context) {
    // Checked once and cached; two threads may both check before either stores, which only repeats
    // the same work.
    if (instantAppCache == null) {
      instantAppCache = checkInstantAppClass(context);
    }
    return instantAppCache;
  }
}
