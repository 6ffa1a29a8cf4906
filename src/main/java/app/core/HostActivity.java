/*
 * Contract that host activities offer to shared code: progress dialogs, restore state,
 * preferences, lifecycle listeners and default key dispatch.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public interface HostActivity {
  void showProgressDialog(ProgressDialog dialog);

  boolean isRestored();

  SharedPreferences getPrefs();

  void addListener(ActivityDelegate.LifecycleListener listener);

  void onHostStart();

  void onHostStop();

  boolean dispatchKeyDown(int keyCode, KeyEvent event);

  void removeListener(ActivityDelegate.LifecycleListener listener);
}
