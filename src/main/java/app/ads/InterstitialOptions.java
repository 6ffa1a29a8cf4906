/*
 * Serializable options for an interstitial: analytics id, type, theme, screen type and ad id. They
 * are built from a PlatformInfo, or from a new default one when null, with type and theme both
 * fixed at 1. Otherwise they are copied from other options with only the analytics id replaced.
 * validateAdId turns an ad id that is not marked interstitial into null and logs an error; it
 * passes null and interstitial ids through unchanged.
 */
package app.ads;

import android.util.Log;

import app.adapi.OpenMode;
import app.adapi.PlatformInfo;
import app.core.Logger;

import java.io.Serializable;

public final class InterstitialOptions implements Serializable {

  public final String analyticsId;

  public final int type;

  public final int theme;

  public final int screenType;

  public final OpenMode adId;

  /**
   * Same as passing a null PlatformInfo, so every value comes from a default PlatformInfo.
   */
  public InterstitialOptions() {
    this(null);
  }

  public static OpenMode validateAdId(OpenMode id) {
    if (id != null && !id.interstitial) {
      String errorMsg = "Ad id '" + id + "' is not an interstitial id. Using no ad id instead.";
      Logger.warnError(errorMsg);
      Log.println(Log.ERROR, "AppBrain", errorMsg);
      return null;
    }
    return id;
  }

  public InterstitialOptions(InterstitialOptions options, String customAnalytics) {
    analyticsId = customAnalytics;
    type = options.type;
    theme = options.theme;
    screenType = options.screenType;
    adId = options.adId;
  }

  public InterstitialOptions(PlatformInfo platformInfo) {
    PlatformInfo info;
    if (platformInfo != null) {
      info = platformInfo;
    } else {
      info = new PlatformInfo();
    }

    analyticsId = info.platformName;
    type = 1;
    theme = 1;
    screenType = info.status;
    adId = info.adId;
  }

  @Override
  public String toString() {
    return "InterstitialOptions{"
        + "customAnalytics='" + analyticsId + '\''
        + ", type=" + type
        + ", theme=" + theme
        + ", screenType=" + screenType
        + ", adId=" + adId
        + '}';
  }
}
