package com.facebook.internal;

import android.content.Context;

import app.core.AppContext;

import graph.SdkSettings;

/**
 * Stand-in for the Facebook SDK's settings check (outside code that can't be had here).
 * Makes sure the SDK's settings hold the application: its context (recorded at the app's start,
 * so this throws before it) and its id, the package name.
 */
public final class Validate {
  /**
   * Fills the settings here; the SDK's Validate only checks them and throws when uninitialized.
   */
  public static void sdkInitialized() {
    Context context = AppContext.getAppContext();
    SdkSettings.applicationContext = context;
    SdkSettings.applicationId = context.getPackageName();
  }
}
