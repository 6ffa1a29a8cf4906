package com.facebook.appevents;

import android.os.Bundle;

import app.analytics.Analytics;

/**
 * Stand-in for the Facebook SDK's app-events logger (outside code that can't be had here).
 * Logs the SDK's app events; they go to the app's analytics tracker.
 */
public final class InternalAppEventsLogger {
  public final Events events = new Events();

  public static final class Events {
    public void logEvent(String eventName, Bundle parameters) {
      Analytics.track(0, "facebook", eventName, String.valueOf(parameters));
    }
  }
}
