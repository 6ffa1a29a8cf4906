package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the Facebook SDK's activity-result callbacks (outside code that can't be had here).
 * Routes activity results to the callbacks registered for their request codes: the callbacks of
 * one screen (callbacks), and the static ones that outlive it (staticCallbacks).
 */
public final class CallbackManagerImpl {
  public interface Callback {
    void onActivityResult(Intent data, int resultCode);
  }

  public static final HashMap<Integer, Callback> staticCallbacks = new HashMap<>();
  public final HashMap<Integer, Callback> callbacks = new HashMap<>();
}
