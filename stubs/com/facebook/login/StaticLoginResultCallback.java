package com.facebook.login;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Stand-in for the Facebook SDK's handler of login results that reach no screen (outside code that
 * can't be had here).
 * Hands a login result that reached no screen's callback to the login manager, so the token is
 * still kept.
 */
public final class StaticLoginResultCallback implements CallbackManagerImpl.Callback {
  public final LoginManager loginManager;

  public StaticLoginResultCallback(LoginManager loginManager) {
    this.loginManager = loginManager;
  }

  @Override public void onActivityResult(Intent data, int resultCode) {
    loginManager.onActivityResult(resultCode, data, null);
  }
}
