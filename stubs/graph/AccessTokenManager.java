package graph;

import android.content.SharedPreferences;

import com.facebook.internal.Validate;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's access-token manager (outside code that can't be had here).
 * Holds the current access token; a saved token is kept in the SDK's preferences, so it outlives
 * the process.
 */
public final class AccessTokenManager {
  public static AccessTokenManager instance;
  public AccessToken currentToken;

  public static synchronized AccessTokenManager getInstance() {
    if (instance == null) {
      instance = new AccessTokenManager();
      SharedPreferences prefs = prefs();
      String token = prefs.getString("token", null);
      if (token != null) {
        instance.currentToken = new AccessToken(token, new Date(prefs.getLong("expires", 0)));
      }
    }
    return instance;
  }

  static SharedPreferences prefs() {
    Validate.sdkInitialized();
    return SdkSettings.applicationContext.getSharedPreferences("graph.AccessTokenManager", 0);
  }

  /**
   * Sets the current token; with save, the token is stored too, or removed when it is null.
   */
  public void setCurrentToken(AccessToken token, boolean save) {
    currentToken = token;
    if (save) {
      SharedPreferences.Editor editor = prefs().edit().clear();
      if (token != null) {
        editor.putString("token", token.token).putLong("expires", token.expires.getTime());
      }
      editor.apply();
    }
  }
}
