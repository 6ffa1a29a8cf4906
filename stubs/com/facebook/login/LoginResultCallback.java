package com.facebook.login;

import android.content.Intent;

import callbacks.LoginCallback;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Stand-in for the Facebook SDK's login screen's result handler (outside code that can't be had
 * here).
 * Hands the login screen's result to the login manager, which answers the screen's callback.
 */
public final class LoginResultCallback implements CallbackManagerImpl.Callback {
  public final LoginManager loginManager;
  public final LoginCallback callback;

  public LoginResultCallback(LoginManager loginManager, LoginCallback callback) {
    this.loginManager = loginManager;
    this.callback = callback;
  }

  @Override public void onActivityResult(Intent data, int resultCode) {
    loginManager.onActivityResult(resultCode, data, callback);
  }
}
