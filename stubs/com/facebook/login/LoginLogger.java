package com.facebook.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.appevents.InternalAppEventsLogger;

/**
 * Stand-in for the Facebook SDK's login logger (outside code that can't be had here).
 * Logs the steps of a login as app events.
 */
public final class LoginLogger {
  public final InternalAppEventsLogger appEventsLogger = new InternalAppEventsLogger();
  /** The installed Facebook app's version, null when it is not installed. */
  public final String facebookVersion;

  public LoginLogger(Context context) {
    String version = null;
    try {
      version = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // No Facebook app: the version stays null.
    }
    facebookVersion = version;
  }

  /**
   * The parameters every login event carries: the login attempt's id and the time.
   */
  public static Bundle newAuthorizationLoggingBundle(String authId) {
    Bundle bundle = new Bundle();
    bundle.putString("0_auth_logger_id", authId);
    bundle.putLong("1_timestamp_ms", System.currentTimeMillis());
    return bundle;
  }
}
