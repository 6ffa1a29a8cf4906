package app.common;

import app.analytics.Analytics;

/** Logs one user action as an analytics event. */
public final class EventLogger {
    public static void logEvent(Analytics.Tracker tracker, String category, String action) {
        // Sent with no label and a value of 0.
        tracker.sendEvent(category, action, null, 0);
    }
}
