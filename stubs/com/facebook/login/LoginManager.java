package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import callbacks.LoginCallback;

import com.facebook.internal.Validate;

import graph.AccessToken;
import graph.AccessTokenManager;
import graph.SdkException;
import graph.SdkSettings;

import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the Facebook login manager (the sign-in service can't be had here): its settings
 * for a login, and the login screen's answer (com.facebook.FacebookActivity, also a stand-in)
 * turned into the current access token. Log-out clears the token in the caller.
 */
public final class LoginManager {
  public static LoginManager instance;
  /** Login behavior: 1, native with web fallback. */
  public final int loginBehavior = 1;
  /** Default audience: 3, friends. */
  public final int defaultAudience = 3;
  public final SharedPreferences sharedPreferences;
  /** Auth type: ask again for declined permissions. */
  public final String authType = "rerequest";

  public LoginManager(SharedPreferences prefs) {
    this.sharedPreferences = prefs;
  }

  public static synchronized LoginManager getInstance() {
    if (instance == null) {
      Validate.sdkInitialized();
      instance = new LoginManager(SdkSettings.applicationContext.getSharedPreferences("com.facebook.loginManager", 0));
    }
    return instance;
  }

  /** True for the permissions that publish or manage, which a read login can't ask for. */
  public static boolean isPublishPermission(String permission) {
    // Only the two prefixes count here; the SDK also treats ads_management, create_event and
    // rsvp_event as publish permissions.
    return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
  }

  /**
   * Logs the end of a login: result 1 success, 2 cancel, 3 error.
   */
  public static void logCompleteLogin(Context context, int result, Map<String, String> extras, Exception e,
      boolean loginActivityTried, LoginClient.Request request) {
    LoginLogger logger = LoginLoggerHolder.getLogger(context);
    if (logger == null) {
      return;
    }
    Bundle params = LoginLogger.newAuthorizationLoggingBundle(request == null ? null : request.authId);
    params.putString("2_result", result == 1 ? "success" : result == 2 ? "cancel" : "error");
    if (e != null) {
      params.putString("5_error_message", e.getMessage());
    }
    logger.appEventsLogger.events.logEvent("fb_mobile_login_complete", params);
  }

  /**
   * The login screen answers RESULT_OK with the extras "access_token" and "expires" (ms): the
   * token becomes the current one and is saved. The callback, when there is one, hears the
   * outcome.
   */
  public void onActivityResult(int resultCode, Intent data, LoginCallback callback) {
    // Reads plain extras here, where the SDK reads a LoginClient result parcel.
    if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
      AccessToken token = new AccessToken(data.getStringExtra("access_token"),
          new Date(data.getLongExtra("expires", 0)));
      AccessTokenManager.getInstance().setCurrentToken(token, true);
      if (callback != null) {
        callback.onSuccess(token);
      }
    } else if (callback != null) {
      if (resultCode == Activity.RESULT_CANCELED) {
        callback.onCancel();
      } else {
        callback.onError(new SdkException("Log in failed."));
      }
    }
  }

  /** One login logger for the app. */
  public static final class LoginLoggerHolder {
    public static LoginLogger logger;

    public static synchronized LoginLogger getLogger(Context context) {
      if (context == null) {
        return null;
      }
      if (logger == null) {
        logger = new LoginLogger(context.getApplicationContext());
      }
      return logger;
    }
  }
}
