package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the Facebook SDK's activity-result callbacks (outside code that can't be had here).
 * Routes activity results to the callbacks registered for their request codes: the callbacks of
 * one screen (a), and the static ones that outlive it (b).
 */
public final class d_2 {
  public interface a_2 {
    void a(Intent data, int resultCode);
  }

  public static final HashMap<Integer, a_2> b = new HashMap<>();
  public final HashMap<Integer, a_2> a = new HashMap<>();
}
