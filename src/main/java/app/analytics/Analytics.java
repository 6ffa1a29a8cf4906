package app.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * The app's usage analytics: shown screens and events go to one tracker, created on first use.
 * The tracker stands in for the outside analytics service, which can't be had here: it writes each
 * screen and event to the log.
 */
public final class Analytics {
  public static Tracker tracker;

  /**
   * Synchronized, so concurrent first calls create only one tracker.
   */
  public static synchronized void ensureInitialized() {
    if (tracker == null) {
      tracker = new Tracker();
    }
  }

  public static void start() {
    ensureInitialized();
  }

  public static void attach(Activity activity) {
    ensureInitialized();
    // The screen is reported by the activity's simple class name.
    tracker.report(activity.getClass().getSimpleName());
  }

  /**
   * value comes first here but last in sendEvent.
   */
  public static void track(long value, String category, String action, String label) {
    ensureInitialized();
    tracker.sendEvent(category, action, label, value);
  }

  public static final class Tracker {
    public void report(String screen) {
      Log.i("Analytics", "screen " + screen);
    }

    public void sendEvent(String category, String action, String label, long value) {
      Log.i("Analytics", "event " + category + "/" + action + "/" + label + "/" + value);
    }
  }
}
