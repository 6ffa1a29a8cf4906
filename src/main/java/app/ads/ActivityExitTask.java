package app.ads;

import android.app.Activity;

import app.core.AppBrainPrefs;
import app.core.ConfigReader;
import app.core.PrefsEditor;

import java.util.Objects;

/**
 * Runs after an activity exits. Once no tracked activity remains, stores the current time as the
 * user combiner timestamp if none is stored yet.
 */
public final class ActivityExitTask implements Runnable {

  public final UserCombinerState tracker;
  public final Activity activity;

  public ActivityExitTask(UserCombinerState tracker, Activity activity) {
    this.tracker = tracker;
    this.activity = activity;
  }

  @Override
  public final void run() {
    Objects.toString(activity);

    // Runs on every exit, but only the removal of the last tracked activity reaches the timestamp
    // write.
    tracker.keys.remove(activity);
    if (tracker.keys.isEmpty()) {
      ConfigReader prefs = RemoteConfig.getPrefs();
      long previousActiveTimestamp = prefs.getLong("usrcmbtr_timestamp", 0);
      // A missing key reads as 0. A timestamp that is already stored is never overwritten.
      if (previousActiveTimestamp == 0) {
        PrefsEditor editor = new PrefsEditor(prefs);
        editor.putLong("usrcmbtr_timestamp", System.currentTimeMillis());
        AppBrainPrefs.applyOrCommit(editor);
      }
    }
  }
}
