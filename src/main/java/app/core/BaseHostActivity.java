/*
 * Forwards each lifecycle callback of a fragment activity to the shared ActivityDelegate in
 * helper, always calling the framework method first and the delegate second. The HostActivity
 * methods read the delegate's state (restored, alive, listeners) or return the app's preferences.
 * Key presses take a loop: onKeyDown asks the delegate's activity for dispatchKeyDown, which here
 * falls back to the framework's own onKeyDown. Subclasses may still override onCreate, onResume
 * and onSaveInstanceState but should call super so the delegate stays in step.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseHostActivity extends FragmentActivity implements HostActivity {
  public final ActivityDelegate<BaseHostActivity> helper = new ActivityDelegate<BaseHostActivity>(this);

  @Override
  public final void showProgressDialog(final ProgressDialog dialog) {
    helper.showDialog(dialog);
  }

  @Override
  public final boolean isRestored() {
    return helper.restored;
  }

  @Override
  public final SharedPreferences getPrefs() {
    // Returns the app-wide default preferences, not a file private to this activity.
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

  @Override
  public final void addListener(ActivityDelegate.LifecycleListener listener) {
    // While helper.alive is false the listener is dropped without notice, so callers can't rely on
    // being registered.
    if (helper.alive) {
      helper.listeners.add(listener);
    }
  }

  @Override
  public final void onHostStart() {
  }

  @Override
  public final void onHostStop() {
  }

  @Override
  public final boolean dispatchKeyDown(final int keyCode, final KeyEvent event) {
    // Goes straight to the framework handler; calling this class's onKeyDown here would route back
    // into dispatchKeyDown again when the delegate's activity is this instance.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    helper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    helper.onCreate(savedInstanceState);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    helper.onDestroy();
  }

  @Override
  public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // The delegate's activity must implement HostActivity, or the cast throws ClassCastException.
    return ((HostActivity) helper.activity).dispatchKeyDown(keyCode, event);
  }

  @Override
  public final void onPause() {
    super.onPause();
    helper.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    helper.onResume();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    helper.onSaveInstanceState(outState);
  }

  @Override
  public final void onStart() {
    super.onStart();
    helper.onStart();
  }

  @Override
  public final void onStop() {
    super.onStop();
    helper.onStop();
  }

  @Override
  public final void removeListener(ActivityDelegate.LifecycleListener listener) {
    helper.listeners.remove(listener);
  }
}
