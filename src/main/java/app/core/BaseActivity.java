/*
 * Activity base that hands each lifecycle callback, activity result, saved state and dialog to a
 * shared ActivityDelegate after the platform's own handling runs. Key presses go out through the
 * delegate's activity reference and come back via dispatchKeyDown to the default platform
 * handling. Listeners registered through addListener are kept in the delegate and accepted only
 * while it reports itself alive. Preferences come from a lazily created default store shared by
 * all instances.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public abstract class BaseActivity extends Activity implements HostActivity {
    /**
     * Created with this activity, so delegate and activity share one lifetime; the overrides below
     * call into it.
     */
    public final ActivityDelegate<BaseActivity> helper = new ActivityDelegate<>(this);

    /**
     * Holder class: the JVM initializes it on first access, so the default preferences are looked
     * up only when getPrefs first runs and are then reused.
     */
    public static final class PreferencesHolder {
        public static final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
    }

    /**
     * Gives the delegate a path back to the platform key handling, since onKeyDown itself is
     * overridden to go through the delegate.
     */
    @Override // app.core.HostActivity
    public final boolean dispatchKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    @Override // app.core.HostActivity
    public final SharedPreferences getPrefs() {
        return PreferencesHolder.defaultPrefs;
    }

    @Override // app.core.HostActivity
    public final boolean isRestored() {
        return this.helper.restored;
    }

    @Override // app.core.HostActivity
    public final void onHostStart() {
    }

    @Override // app.core.HostActivity
    public final void onHostStop() {
    }

    @Override // app.core.HostActivity
    public final void showProgressDialog(ProgressDialog progressDialog) {
        this.helper.showDialog(progressDialog);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.helper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A listener offered while the delegate is not alive is dropped silently; removeListener below
     * has no such check.
     */
    @Override // app.core.HostActivity
    public final void addListener(ActivityDelegate.LifecycleListener lifecycleListener) {
        if (this.helper.alive) {
            this.helper.listeners.add(lifecycleListener);
        }
    }

    /**
     * onCreate, onPause and onResume can be overridden; an override must call super so the
     * delegate still sees the event.
     */
    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.helper.onCreate(savedInstanceState);
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        this.helper.onDestroy();
    }

    @Override // android.app.Activity
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast requires the delegate's activity to implement HostActivity; for this class the
        // call ends in dispatchKeyDown and so in Activity.onKeyDown.
        return ((HostActivity) this.helper.activity).dispatchKeyDown(keyCode, event);
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        this.helper.onPause();
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        this.helper.onResume();
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        this.helper.onSaveInstanceState(out);
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
        this.helper.onStart();
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        this.helper.onStop();
    }

    @Override // app.core.HostActivity
    public final void removeListener(ActivityDelegate.LifecycleListener lifecycleListener) {
        this.helper.listeners.remove(lifecycleListener);
    }
}
