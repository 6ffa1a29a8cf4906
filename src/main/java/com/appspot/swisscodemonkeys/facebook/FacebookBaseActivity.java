/*
 * Base class for the Facebook screens. onCreate checks the current access token; if it is missing
 * or expired, it registers login callbacks and launches the SDK's FacebookActivity for read
 * permissions instead of showing content. With a valid token it calls the subclass's initContent.
 * onActivityResult hands results to the instance callback for the request code, or else to the
 * static one. The options menu adds a logout item that clears the token and profile and finishes
 * with RESULT_FIRST_USER.
 */
package com.appspot.swisscodemonkeys.facebook;

import app.analytics.Analytics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import callbacks.LoginCallback;

import com.appspot.swisscodemonkeys.warp.R;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginLogger;
import com.facebook.login.LoginResultCallback;
import com.facebook.login.StaticLoginResultCallback;
import com.facebook.login.LoginManager;

import app.core.BaseAppCompatActivity;

import crashshield.CrashShield;

import events.DefaultAudience;
import events.LoginBehavior;

import graph.AccessToken;
import graph.AccessTokenManager;
import graph.ProfileManager;
import graph.SdkException;
import graph.SdkSettings;
import graph.UserSettings;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import requestcode.RequestCodeOffset;

/**
 * A base class for all facebook activities.
 */
public abstract class FacebookBaseActivity extends BaseAppCompatActivity {
  /**
   * Read permissions only. Any entry for which LoginManager.isPublishPermission returns true makes
   * onCreate throw SdkException.
   */
  public static final List<String> READ_PERMISSIONS = Collections.singletonList("user_photos");

  /**
   * Stays null when a valid token existed at onCreate, and then onActivityResult forwards nothing
   * to login callbacks.
   */
  public CallbackManagerImpl callbackManager;

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    CallbackManagerImpl manager = callbackManager;
    if(manager != null) {
      // The instance callback registered in onCreate takes precedence; the static map is consulted
      // only when no instance callback exists for this code.
      CallbackManagerImpl.Callback callback = manager.callbacks.get(requestCode);
      if(callback != null) {
        callback.onActivityResult(data, resultCode);
      } else {
        Integer code = requestCode;
        CallbackManagerImpl.Callback staticCallback;
        // Locks on the class, as the registration in onCreate does, because staticCallbacks is a
        // shared HashMap.
        synchronized(CallbackManagerImpl.class) {
          staticCallback = CallbackManagerImpl.staticCallbacks.get(code);
        }
        if(staticCallback != null) {
          staticCallback.onActivityResult(data, resultCode);
        }
      }
    }
  }

  /**
   * onCreate calls this only when the stored token is present and not expired; on the login path
   * onCreate does not call it.
   */
  public abstract void initContent();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Every Facebook screen turns off the inherited share option.
    shareEnabled = false;

    Analytics.attach(this);

    AccessToken token = AccessTokenManager.getInstance().currentToken;
    // A token whose expiry is before now counts as missing; for example, one that expired an hour
    // ago triggers a new login.
    if(token == null || new Date().after(token.expires)) {
      callbackManager = new CallbackManagerImpl();
      LoginManager loginManager = LoginManager.getInstance();
      CallbackManagerImpl manager = callbackManager;
      LoginCallback callback = new LoginCallback(this);

      if(!(manager instanceof CallbackManagerImpl)) {
        throw new SdkException("Unexpected CallbackManager, please use the provided Factory.");
      }
      // The same offset-1 request code is used for the instance callback, the static callback and
      // startActivityForResult, so the login result returns through onActivityResult to
      // LoginResultCallback.
      int callbackRequestCode = RequestCodeOffset.toRequestCode(1);
      LoginResultCallback loginResultCallback = new LoginResultCallback(loginManager, callback);
      manager.callbacks.put(callbackRequestCode, loginResultCallback);

      // Starts the login flow requesting read permissions.
      LoginManager readManager = LoginManager.getInstance();
      Collection<String> permissions = READ_PERMISSIONS;
      if(permissions != null) {
        for(String p : permissions) {
          if(LoginManager.isPublishPermission(p)) {
            throw new SdkException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", p));
          }
        }
      }
      int loginBehavior = readManager.loginBehavior;
      // An unmodifiable copy; a null collection becomes an empty set.
      Set<String> logInPermissions = Collections.unmodifiableSet(permissions != null ? new HashSet<>(permissions) : new HashSet<String>());
      int defaultAudience = readManager.defaultAudience;
      String authType = readManager.authType;
      Validate.sdkInitialized();
      String applicationId = SdkSettings.applicationId;
      // Each login request gets a fresh random code verifier.
      String codeVerifier = UUID.randomUUID().toString();
      LoginClient.Request loginClient = new LoginClient.Request(loginBehavior, logInPermissions, defaultAudience, authType, applicationId, codeVerifier);
      // Marks the request as a re-request when a current token is still active.
      loginClient.isRerequest = AccessToken.isCurrentTokenActive();
      LoginLogger loginLogger = LoginManager.LoginLoggerHolder.getLogger(this);
      // Skips logging for a logger that CrashShield has already recorded as crashing. Any
      // throwable raised while logging goes to CrashShield instead of aborting the login.
      if(loginLogger != null && !CrashShield.crashingObjects.contains(loginLogger)) {
        try {
          Bundle extras = LoginLogger.newAuthorizationLoggingBundle(loginClient.authId);
          try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_behavior", LoginBehavior.nameOf(loginBehavior));
            jsonObject.put("request_code", RequestCodeOffset.toRequestCode(1));
            jsonObject.put("permissions", TextUtils.join(",", loginClient.permissions));
            jsonObject.put("default_audience", DefaultAudience.nameOf(loginClient.defaultAudience));
            jsonObject.put("isReauthorize", loginClient.isRerequest);
            String facebookVersion = loginLogger.facebookVersion;
            if(facebookVersion != null) {
              jsonObject.put("facebookVersion", facebookVersion);
            }

            extras.putString("6_extras", jsonObject.toString());
          } catch(JSONException e) {
            // Extras are optional for the start event.
          }

          com.facebook.appevents.InternalAppEventsLogger appEventsLogger = loginLogger.appEventsLogger;
          // The start event is sent only when event logging is enabled, though the bundle is built
          // either way.
          if(UserSettings.isEventLoggingEnabled()) {
            appEventsLogger.events.logEvent("fb_mobile_login_start", extras);
          }
        } catch(Throwable e) {
          CrashShield.handleThrowable(loginLogger, e);
        }
      }

      int loginRequestCode = RequestCodeOffset.toRequestCode(1);
      StaticLoginResultCallback staticCallback = new StaticLoginResultCallback(readManager);
      synchronized(CallbackManagerImpl.class) {
        HashMap<Integer, CallbackManagerImpl.Callback> staticCallbacks = CallbackManagerImpl.staticCallbacks;
        // The first callback registered for this code stays in place; later activities reuse it
        // instead of replacing it.
        if(!staticCallbacks.containsKey(loginRequestCode)) {
          staticCallbacks.put(loginRequestCode, staticCallback);
        }
      }

      Intent intent = new Intent();
      Validate.sdkInitialized();
      intent.setClass(SdkSettings.applicationContext, FacebookActivity.class);
      intent.setAction(LoginBehavior.nameOf(loginClient.loginBehavior));
      Bundle requestBundle = new Bundle();
      requestBundle.putParcelable("request", loginClient);
      intent.putExtra("com.facebook.LoginFragment:Request", requestBundle);
      Validate.sdkInitialized();
      // If no activity resolves or starting it fails, the failure is reported through
      // LoginManager.logCompleteLogin and then thrown, so onCreate never completes.
      if(SdkSettings.applicationContext.getPackageManager().resolveActivity(intent, 0) != null) {
        try {
          // Returning here skips initContent, so no content is set up while the login activity is
          // pending.
          startActivityForResult(intent, RequestCodeOffset.toRequestCode(1));
          return;
        } catch(ActivityNotFoundException e) {
          // Reported as a failed login below.
        }
      }
      SdkException failure = new SdkException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
      LoginManager.logCompleteLogin(this, 3, null, failure, false, loginClient);
      throw failure;
    }
    initContent();
  }

  @Override public final boolean onCreateOptionsMenu(Menu menu) {
    menu.add(R.string.logout).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override public final boolean onMenuItemClick(MenuItem item) {
        LoginManager loginManager = LoginManager.getInstance();
        // Clears the stored token and profile, then turns off express login in the login manager's
        // preferences.
        AccessTokenManager.getInstance().setCurrentToken(null, true);
        ProfileManager.getInstance().setCurrentProfile(null, true);
        SharedPreferences.Editor editor = loginManager.sharedPreferences.edit();
        editor.putBoolean("express_login_allowed", false);
        editor.apply();
        Toast.makeText(FacebookBaseActivity.this, R.string.facebook_logged_out, Toast.LENGTH_SHORT).show();
        // FacebookAlbumsActivity finishes on this code too, so logging out from the photo grid
        // closes both screens.
        setResult(RESULT_FIRST_USER);
        FacebookBaseActivity.this.finish();
        return true;
      }
    });
    return super.onCreateOptionsMenu(menu);
  }
}
